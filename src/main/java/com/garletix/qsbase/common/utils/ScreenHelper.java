/*
 * Holds live activities in a list guarded by this object's lock; currentActivity scans it newest
 * first and popAllActivityExceptMain finishes entries from a snapshot.
 */
package com.garletix.qsbase.common.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities in creation order, kept by QsApplication's lifecycle callbacks.
 */
public class ScreenHelper {

    private final List<Activity> activities = new ArrayList<>();

    public synchronized void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created live FragmentActivity, or null.
     */
    public synchronized FragmentActivity currentActivity() {
        // Backward scan: the newest FragmentActivity wins, and a newer plain Activity is skipped
        // rather than hiding it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof FragmentActivity) return (FragmentActivity) activities.get(i);
        }
        return null;
    }

    /**
     * Finishes every activity except instances of keep; with null, keeps the first (root) one.
     */
    public void popAllActivityExceptMain(Class<?> keep) {
        List<Activity> copy;
        // Snapshot under the lock and finishing outside it, so list changes made while activities
        // finish never touch the list being walked.
        synchronized (this) {
            copy = new ArrayList<>(activities);
        }
        for (int i = 0; i < copy.size(); i++) {
            Activity activity = copy.get(i);
            // Example: keep null with [A, B, C] keeps only A.
            boolean kept = keep == null ? i == 0 : keep.isInstance(activity);
            if (!kept && !activity.isFinishing()) activity.finish();
        }
    }
}
