/*
 * Login reply: an access token with its expiresIn value, an isNew flag and the user's profile.
 * UserInfo gathers identity, region, VIP texts, school and class, exam year, major and the chosen
 * textbook type and volume. It reuses the nested types from RegionResult and TextbookResult.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

public class LoginResponse extends BaseResponse {

    public String accessToken;
    public int expiresIn;
    public boolean isNew;
    /**
     * Stays null unless filled, so check it before reading its fields.
     */
    public UserInfo user;

    public static class UserInfo extends QsModel {
        public String id;
        public String phone;
        public String name;
        public String picture;
        public RegionResult region;
        public String type;
        public String vipExpiredDay;
        public String vipExpiredTips;
        public String vipProductLevelText;
        public String registeredAt;

        public String schoolId;
        public String schoolName;
        public String className;

        /**
         * An int, so a missing year reads as 0 rather than null.
         */
        public int nceeYear;
        public String major;
        public TextbookResult.TextbookItem textbookType;
        public TextbookResult.TextbookVolume textbookVolume;
    }
}
