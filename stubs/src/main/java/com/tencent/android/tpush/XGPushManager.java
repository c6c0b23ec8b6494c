// Stand-in for the XG push SDK's XGPushManager (com.tencent.android.tpush), which is not to be had here.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Registers the device without a push service behind it: the device token is a random id made on the
 * first registration and kept in the app's private preferences, so it stays the same for the install.
 */
public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREFS_NAME = "xg_push";
    private static final String KEY_TOKEN = "device_token";

    /**
     * Answers on the main thread with the token as data and flag 0.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = deviceToken(context.getApplicationContext());
        if (XGPushConfig.debug) {
            Log.d(TAG, "register push, token: " + token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    private static synchronized String deviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // The token is made on the device here, while the real SDK gets it from its push
            // service; a UUID string has 36 characters, and removing its 4 dashes leaves 32 hex
            // digits.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
