/*
 * User profile body that its constructor prefills from stored config. Profile fields are copied
 * only when AppConfig has a non-empty user account. Phone, name and picture are copied only if
 * isLoggedIn is also true; otherwise they keep their Java defaults (null, or 0 for nceeYear). The
 * device id is always set, and a location is attached only when both stored coordinates are
 * positive.
 */
package app.request;

import android.text.TextUtils;

import app.base.BaseRequest;
import app.config.AppConfig;
import app.config.UserConfig;
import app.util.DeviceInfoUtils;

import com.garletix.qsbase.common.model.QsModel;

public class UserProfileRequest extends BaseRequest {

    public String phone;
    public String name;
    public String schoolId;
    public String regionId;
    public int nceeYear;
    public String textbookTypeId;
    public String textbookVolumeId;
    public String major;
    public String className;
    public String schoolName;
    public String picture;
    public String deviceId;
    public LocationInfo loc;
    public QqOauthInfo qqOauth;
    public WeixinOauthInfo weixinOauth;

    /**
     * The OAuth fields are never filled here, so they stay null unless assigned after
     * construction.
     */
    public UserProfileRequest() {
        if (!TextUtils.isEmpty(AppConfig.getInstance().userAccount)) {
            if (AppConfig.getInstance().isLoggedIn()) {
                phone = UserConfig.getInstance().userPhone;
                name = UserConfig.getInstance().userName;
                picture = UserConfig.getInstance().userPhotoUrl;
            }

            nceeYear = UserConfig.getInstance().nceeYear;
            textbookTypeId = UserConfig.getInstance().textbookTypeId;
            textbookVolumeId = UserConfig.getInstance().textbookVolumeId;
            major = UserConfig.getInstance().major;
            regionId = UserConfig.getInstance().regionId;
            schoolId = UserConfig.getInstance().studentId;
            schoolName = UserConfig.getInstance().classId;
            className = UserConfig.getInstance().gender;
        }

        deviceId = DeviceInfoUtils.getDeviceId();
        // Both values must be above zero, so a stored latitude of 30.5 with longitude -97.7 gives
        // loc = null, as does 0.0 for either coordinate.
        loc = AppConfig.getInstance().latitude > 0.0f && AppConfig.getInstance().longitude > 0.0f ? new LocationInfo() : null;
    }

    public static class QqOauthInfo extends QsModel {
        public String openId = "";
    }

    public static class WeixinOauthInfo extends QsModel {
        public String openId;
        public String unionId;
    }

    /**
     * Each LocationInfo copies AppConfig's longitude and latitude when built, so later changes to
     * AppConfig do not reach an existing instance.
     */
    public static class LocationInfo extends QsModel {

        public float lon = AppConfig.getInstance().longitude;
        public float lat = AppConfig.getInstance().latitude;
    }
}
