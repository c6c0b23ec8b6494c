/*
 * Keeps one eagerly built instance whose init passes the application and the two fixed credentials
 * to FeedbackAPI.init.
 */
package com.dorralin.grapecollege.feedback;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * Singleton that sets up the feedback SDK once, at application start.
 */
public class FeedbackHelper {
    /**
     * Built at class load, so getInstance never returns null.
     */
    private static FeedbackHelper instance = new FeedbackHelper();

    // Placeholders: the real app key and secret of the feedback console go here.
    private static final String APP_KEY = "YOUR_FEEDBACK_APP_KEY";
    private static final String APP_SECRET = "YOUR_FEEDBACK_APP_SECRET";

    private FeedbackHelper() {
    }

    public static FeedbackHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Each call passes the same values to FeedbackAPI.init again.
        FeedbackAPI.init(application, APP_KEY, APP_SECRET);
    }
}
