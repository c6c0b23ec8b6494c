/*
 * Keeps the signed-in user's profile and default textbook, region and school choices in a single
 * lazily built instance. Its name comes from the token in AppConfig: the user token when present,
 * else the tourist token, so each account or tourist session gets its own UserConfig_<token> set.
 * AppConfig must therefore hold one of the two tokens before getInstance is first called. logout
 * drops the cached instance so the next call rebuilds it from whatever token AppConfig then holds.
 */
package app.config;

import android.text.TextUtils;

import com.garletix.qsbase.common.config.Property;
import com.garletix.qsbase.common.config.QsProperties;
import com.garletix.qsbase.common.log.L;

public class UserConfig extends QsProperties {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile UserConfig instance;

    @Property public String userPhotoUrl;
    @Property public String userName;
    @Property public String userPhone;
    @Property public int    nceeYear;
    @Property public String major;
    @Property public String textbookTypeId;     //the default textbook type id
    @Property public String studentId;          //the school id
    @Property public String textbookVolumeId;   //the default textbook volume id
    @Property public String regionId;           //the default region id
    @Property public String gender;             //the class name
    @Property public String classId;            //the school name
    @Property public String vipProductLevelText;
    @Property public String grade;
    @Property public String province;
    @Property public String city;

    private UserConfig() {
    }

    private UserConfig(String name) {
        super(name);
    }

    @Override public String initTag() {
        // Resolves to the simple class name, "UserConfig", rather than the per-token name passed
        // to the constructor.
        return UserConfig.this.getClass().getSimpleName();
    }

    @Override public int initType() {
        return 2;
    }

    /**
     * Double-checked locking: the unlocked check keeps the common path cheap, and the locked
     * re-check stops two threads from each building one. With userToken "u1" the name is
     * UserConfig_u1; with only touristToken "t9" it is UserConfig_t9; with neither it throws and
     * leaves instance null.
     */
    public static UserConfig getInstance() {
        if (instance == null) {
            synchronized (UserConfig.class) {
                if (instance == null) {
                    if (!TextUtils.isEmpty(AppConfig.getInstance().userToken)) {
                        L.i("UserConfig", "create UserConfig by user token, file name：UserConfig_" + AppConfig.getInstance().userToken);
                        instance = new UserConfig("UserConfig_" + AppConfig.getInstance().userToken);
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().touristToken)) {
                        L.i("UserConfig", "create UserConfig by tourist token, file name：UserConfig_" + AppConfig.getInstance().touristToken);
                        instance = new UserConfig("UserConfig_" + AppConfig.getInstance().touristToken);
                    } else {
                        throw new RuntimeException("you should save userToken or touristToken to AppConfig before UserConfig.getInstance()...");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Only clears the static reference; the field values stay in this object, and callers still
     * holding it keep seeing them.
     */
    public void logout() {
        L.i(initTag(), "logout.....reset UserConfig so can base on AppConfig.userToken to create new one !!");
        instance = null;
    }

    /**
     * Prints the profile and default-textbook fields; studentId, gender, vipProductLevelText,
     * classId, grade, province and city are left out.
     */
    @Override public String toString() {
        return "UserConfig{" +
                "userPhotoUrl='" + userPhotoUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", nceeYear=" + nceeYear +
                ", major='" + major + '\'' +
                ", textbookTypeId='" + textbookTypeId + '\'' +
                ", textbookVolumeId='" + textbookVolumeId + '\'' +
                ", regionId='" + regionId + '\'' +
                '}';
    }
}
