/*
 * Helpers shared by the course screen tests. open builds CourseDetailActivity from an intent like
 * the one a course row sends. network sets the Wi-Fi and mobile states on the shadow
 * ConnectivityManager, each one independently. awaitPrepared, play, tick and media mix two clocks:
 * play moves the main looper's clock, while tick and media sleep for real time so other threads
 * can act, and every step ends with TestSupport.settle.
 */
package com.dorralin.grapecollege.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.video.GrapeduMediaView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The course screens' tests: opening a course as a course row does, the network the phone is on,
 * and the player's clock. The player stand-in runs on the system clock, which only the test moves.
 */
public final class CourseScreens {
    /**
     * The class only has static helpers, so the private constructor blocks instances.
     */
    private CourseScreens() {
    }

    /** CourseDetailActivity with the extras of CourseHelper.openCourse (none for a null id), settled. */
    public static ActivityController<CourseDetailActivity> open(String courseId, String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        // A null course id sends no extras at all, so the screen starts with none.
        if (courseId != null) {
            intent.putExtra("bundle_key_course_id", courseId);
            intent.putExtra("bundle_key_video_id", videoId);
        }
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        TestSupport.settle();
        return controller;
    }

    /**
     * The two flags act independently: (true, false) is Wi-Fi, (false, true) is mobile data only,
     * and (false, false) is offline.
     */
    public static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    private static NetworkInfo info(int type, boolean connected) {
        // The detailed state and the simple state are kept consistent, and the subtype of 0 and
        // availability of true are the same for both transports.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    public static GrapeduMediaView player(Activity activity) {
        return (GrapeduMediaView) activity.findViewById(R.id.mediaview);
    }

    /** Waits until the player has its video prepared and its controls on. */
    public static void awaitPrepared(Activity activity) {
        // The player enables the seek bar once the video is ready, so the test polls for that.
        final View seekBar = activity.findViewById(R.id.seekbar);
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return seekBar.isEnabled();
            }
        });
        // After the wait, the player's media thread is given time to take its last command.
        media();
    }

    /** Moves the clock on by the seconds, then lets the controls tick. */
    public static void play(int seconds) {
        // This runs every main looper task that falls due within the given seconds, advancing the
        // looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        tick();
    }

    /** Lets the controls' half-second timer run once. */
    public static void tick() {
        // 700 ms of real time is more than the half-second timer, so the timer fires at least once
        // before the settle.
        sleep(700);
        TestSupport.settle();
    }

    /** Lets the player's media thread take the last command. */
    public static void media() {
        // 150 ms of real time is given to the other thread, and the settle then runs whatever that
        // thread posted.
        sleep(150);
        TestSupport.settle();
    }

    public static void await(Callable<Boolean> condition) {
        // The deadline is 15 s of real time. The condition is checked first, so a condition that
        // is already true returns at once without a settle.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                TestSupport.settle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
     */
    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so callers can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
