/*
 * Stand-in for the Umeng analytics agent com.umeng.analytics.MobclickAgent (the analytics SDK can't be
 * had here, so a plain stand-in lets the app's code run). Nothing is sent: page and event reports are logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    /**
     * A counted event: id, attributes and a value.
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "onEventValue " + eventId + " " + map + " value=" + value);
    }
}
