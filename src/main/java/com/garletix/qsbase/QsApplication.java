/*
 * Initialises QsHelper with this application, then follows every activity: each one is pushed on
 * QsHelper's screen helper when created and popped when destroyed, while resume and pause go to
 * the overridable onActivityResume and onActivityPause hooks. Subclasses supply the logging
 * switch, the per-request HTTP setup, the empty, error and loading layouts and the common progress
 * dialog.
 */
package com.garletix.qsbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garletix.qsbase.common.http.HttpBuilder;
import com.garletix.qsbase.common.http.HttpResponse;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

/**
 * Base application: sets up {@link QsHelper} and keeps the activity stack.
 */
public abstract class QsApplication extends Application {

    /**
     * QsHelper is ready before the subclass body runs, so static initialisers may use it.
     */
    @Override public void onCreate() {
        super.onCreate();
        // init runs before the callbacks are registered, so the screen helper is there when the
        // first activity is created.
        QsHelper.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                QsHelper.getInstance().getScreenHelper().pushActivity(activity);
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityResumed(Activity activity) {
                onActivityResume(activity);
            }

            @Override public void onActivityPaused(Activity activity) {
                onActivityPause(activity);
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
                QsHelper.getInstance().getScreenHelper().popActivity(activity);
            }
        });
    }

    /**
     * Gates {@link com.garletix.qsbase.common.log.L}.
     */
    public abstract boolean isLogOpen();

    /**
     * Called once per HTTP request, before it is sent: set the terminal (base url) and headers.
     */
    public abstract void initHttpAdapter(HttpBuilder hb);

    /**
     * Layout resource id for the empty state.
     */
    public abstract int emptyLayoutId();

    /**
     * Layout resource id for the error state.
     */
    public abstract int errorLayoutId();

    /**
     * Layout resource id for the loading state.
     */
    public abstract int loadingLayoutId();

    /**
     * The dialog behind QsIView.loading().
     */
    public abstract QsProgressDialog getCommonProgressDialog();

    /**
     * Empty by default; it is called on the main thread each time any activity resumes.
     */
    public void onActivityResume(Activity activity) {
    }

    /**
     * Empty by default; it is called each time any activity pauses.
     */
    public void onActivityPause(Activity activity) {
    }

    /**
     * Sees every HTTP response, on the requesting thread, before its body is parsed.
     */
    public void onCommonHttpResponse(HttpResponse response) {
    }
}
