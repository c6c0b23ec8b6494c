/*
 * Device description sent with requests, filled entirely by field initializers, so each value is
 * taken at the moment the object is built.
 */
package app.request;

import app.base.BaseRequest;
import app.config.AppConstants;
import app.util.CommonUtils;
import app.util.DeviceInfoUtils;

import com.garletix.qsbase.common.model.QsModel;

public class DeviceInfoRequest extends BaseRequest {
    public String id = DeviceInfoUtils.getDeviceId();
    public String platform = "android";
    public String os = "android";
    public String pushToken;
    /**
     * Joins manufacturer and model as "manufacturer(model)", with no space before the parenthesis.
     */
    public String mobileOpt = AppConstants.DEVICE_MANUFACTURER + "(" + AppConstants.DEVICE_MODEL + ")";
    public ScreenInfo screen = new ScreenInfo();

    /**
     * Width and height are read from CommonUtils at construction; scale is fixed at 1.
     */
    public static class ScreenInfo extends QsModel {
        public int width = CommonUtils.getScreenWidth();
        public int height = CommonUtils.getScreenHeight();
        public int scale = 1;
    }
}
