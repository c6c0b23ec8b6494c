/*
 * Shared constants: activity request codes matched in UserInfoPresenter.handleActivityResult, a
 * crop file-name prefix, and two state values.
 */
package app.user.constant;

public class UserConstants {

    public static final int REQUEST_CAMERA = 0X02;
    public static final int REQUEST_CROP = 0X04;
    public static final int REQUEST_ALBUM = 0X06;

    public static final String USER_HEADER_KEY = "user_header";

    public static final int STATE_INIT = 0X00;
    public static final int STATE_LOADED = 0X01;
}
