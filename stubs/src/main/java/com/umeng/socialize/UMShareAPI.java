/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (the share SDK can't be had
 * here). isInstall asks the package manager for the platform's client app, as the real SDK does.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * True when the client app that shares to the platform (WeChat or QQ) is installed.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String clientPackage = (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
