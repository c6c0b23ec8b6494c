/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction (the share SDK can't be had
 * here). There is no share panel and no platform behind it: open() logs the share, takes the first
 * platform of the display list as the one picked, and reports through the listener: onStart, then
 * onResult when that platform's client app is installed (UMShareAPI.isInstall), else onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = displayList[0];
        Log.i(TAG, "share " + media + " to " + platform + " (panel " + Arrays.toString(displayList) + ")");
        // onCancel is never called here, as there is no panel or client for the user to back out
        // of; in the real SDK a cancelled share reports through onCancel.
        if (callback == null) return;
        callback.onStart(platform);
        if (UMShareAPI.get(activity).isInstall(activity, platform)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException(platform + " client not installed"));
        }
    }
}
