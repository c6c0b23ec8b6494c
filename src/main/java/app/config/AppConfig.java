/*
 * Holds app-wide settings in one eagerly created instance named "AppConfig": login tokens and
 * account, version code, guide and notification flags, last location, region and auto-login. The
 * fields marked @Property are the ones handed to the QsProperties base, and isLoggedIn reads the
 * account and token from them.
 */
package app.config;

import android.text.TextUtils;

import com.garletix.qsbase.common.config.Property;
import com.garletix.qsbase.common.config.QsProperties;

public class AppConfig extends QsProperties {
    private static AppConfig   instance     = new AppConfig("AppConfig");
    @Property public  String   touristToken;
    @Property public  String   userAccount;
    @Property public  String   userToken;
    @Property public  int      versionCode;
    @Property public  boolean  guideShown;
    @Property public  boolean  notificationEnabled;
    @Property public  float    longitude;
    @Property public  float    latitude;
    @Property public  String   region;
    @Property public  String   userPact;
    @Property public  boolean  autoLogin;

    @Override
    public String initTag() {
        return "AppConfig";
    }

    @Override
    public int initType() {
        return 2;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    private AppConfig() {
    }

    private AppConfig(String name) {
        super(name);
    }

    /**
     * True only when both userAccount and userToken are non-empty; a tourist token alone does not
     * count, so account "a" with an empty token gives false.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(userToken);
    }
}
