/*
 * Stand-in for the Alibaba feedback SDK's com.alibaba.sdk.android.feedback.impl.FeedbackAPI (the SDK
 * can't be had here). init keeps the key; openFeedbackActivity opens no feedback screen, it only logs
 * the request.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    private static String appKey;

    public static void init(Application app, String key, String secret) {
        appKey = key;
        Log.i(TAG, "init appKey=" + key);
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "openFeedbackActivity appKey=" + appKey);
    }
}
