/*
 * Holds one instance of each framework helper for the whole process, reached through getInstance.
 * init stores the application and swaps in a new ScreenHelper; the other helpers are built with
 * the singleton and kept for good. The string, color, activity and dialog methods use the stored
 * application, so they need init to have run first. The activity and dialog methods pick the
 * current activity when the main thread runs them, not when they are called.
 */
package com.garletix.qsbase.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.log.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Process singleton giving the application and the framework's helpers; ready once
 * QsApplication.onCreate has run.
 */
public class QsHelper {

    private static final QsHelper INSTANCE = new QsHelper();

    /**
     * volatile so a background thread sees the application stored by init.
     */
    private volatile QsApplication  application;
    /**
     * Not final because init replaces it; the first instance serves any calls made before init.
     */
    private volatile ScreenHelper   screenHelper    = new ScreenHelper();
    private final    ThreadHelper   threadHelper    = new ThreadHelper();
    private final    HttpHelper     httpHelper      = new HttpHelper();
    private final    ImageHelper    imageHelper     = new ImageHelper();
    private final    CacheHelper    cacheHelper     = new CacheHelper();
    private final    ViewBindHelper viewBindHelper  = new ViewBindHelper();

    private QsHelper() {
    }

    public static QsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Called by QsApplication.onCreate; a new application starts with an empty activity stack.
     */
    public void init(QsApplication application) {
        this.application = application;
        this.screenHelper = new ScreenHelper();
    }

    public QsApplication getApplication() {
        return application;
    }

    public ScreenHelper getScreenHelper() {
        return screenHelper;
    }

    public ThreadHelper getThreadHelper() {
        return threadHelper;
    }

    public HttpHelper getHttpHelper() {
        return httpHelper;
    }

    public ImageHelper getImageHelper() {
        return imageHelper;
    }

    public CacheHelper getCacheHelper() {
        return cacheHelper;
    }

    public ViewBindHelper getViewBindHelper() {
        return viewBindHelper;
    }

    public String getString(int resId) {
        // Before init the application is null, so this throws a NullPointerException.
        return application.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return application.getString(resId, formatArgs);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(application, resId);
    }

    /**
     * Posts on the default EventBus.
     */
    public void eventPost(Object event) {
        EventBus.getDefault().post(event);
    }

    public void intent2Activity(Class clazz) {
        intent2Activity(clazz, null);
    }

    /**
     * Starts the activity from the current activity, or from the application with NEW_TASK when
     * there is none. Any thread may call it; the start happens on the main thread.
     */
    public void intent2Activity(final Class clazz, final Bundle bundle) {
        threadHelper.runOnMain(new Runnable() {
            @Override public void run() {
                // The activity is read inside the Runnable, so it is whichever one is current when
                // the main thread runs it.
                Activity activity = screenHelper.currentActivity();
                Context context = activity != null ? activity : application;
                Intent intent = new Intent(context, clazz);
                if (bundle != null) intent.putExtras(bundle);
                // Starting an activity from a context that is not an activity requires NEW_TASK,
                // so the flag is added only in that case.
                if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the dialog over the current activity, on the main thread, allowing state loss.
     */
    public void commitDialogFragment(final DialogFragment fragment) {
        threadHelper.runOnMain(new Runnable() {
            @Override public void run() {
                FragmentActivity activity = screenHelper.currentActivity();
                if (activity == null) {
                    L.e("QsHelper", "commitDialogFragment: no current activity for " + fragment.getClass().getName());
                    return;
                }
                // The fragment is added without a container and tagged with its simple class name;
                // a DialogFragment added this way shows itself as a dialog.
                activity.getSupportFragmentManager().beginTransaction()
                        .add(fragment, fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            }
        });
    }
}
