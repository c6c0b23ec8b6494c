/*
 * Stand-in for the Alibaba feedback SDK's com.alibaba.sdk.android.feedback.impl.FeedbackAPI (the SDK
 * can't be had here). init keeps the application and the key; openFeedbackActivity opens the SDK's
 * feedback screen, a plain stand-in (FeedbackActivity) with no feedback service behind it.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    private static Application application;
    private static String appKey;

    /**
     * The secret is ignored here, unlike the SDK, which uses it with the key to reach its feedback
     * service.
     */
    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        Log.i(TAG, "init appKey=" + key);
    }

    /**
     * Like the SDK, needs init first; without it nothing opens.
     */
    public static void openFeedbackActivity() {
        if (application == null) {
            Log.e(TAG, "openFeedbackActivity before init");
            return;
        }
        Log.i(TAG, "openFeedbackActivity appKey=" + appKey);
        application.startActivity(new Intent(application, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
