/*
 * Login body: the caller sets phone and auth code, while the device id, location and a full device
 * description are captured at construction.
 */
package app.request;

import app.base.BaseRequest;
import app.util.DeviceInfoUtils;

public class LoginRequest extends BaseRequest {

    public String phone;
    public String authCode;
    public String deviceId = DeviceInfoUtils.getDeviceId();
    /**
     * Unlike UserProfileRequest, which leaves loc null without positive coordinates, this always
     * sends a LocationInfo holding whatever AppConfig has now.
     */
    public UserProfileRequest.LocationInfo loc = new UserProfileRequest.LocationInfo();
    public DeviceInfoRequest deviceInfo = new DeviceInfoRequest();

}
