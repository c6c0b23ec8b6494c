/*
 * Exercises the settings screen against the test API server. For a tourist it checks the two
 * switches that set AppConfig flags, the version label, the update check and cache clearing. For a
 * signed-in user it checks logout through a confirm dialog. Each test sets up its session before
 * opening the activity, because what the screen shows depends on it (the logout row is hidden for
 * a tourist). tearDown destroys the activity only if the test opened one. A Sessions.Recorder,
 * registered around every test, collects the login events the screen posts.
 */
package com.dorralin.grapecollege.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import apiserver.ApiServer;
import app.config.AppConfig;
import app.event.LoginEvents.LoginType;

/**
 * Settings: the two switches, version, update check, image cache, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private ApiServer server;
    private ActivityController<SettingActivity> controller;
    /**
     * JUnit makes a new test instance for each test, and this recorder is registered in setUp and
     * unregistered in tearDown, so one test's events never reach another's list.
     */
    private final Sessions.Recorder recorder = new Sessions.Recorder();

    @Before public void setUp() {
        server = TestSupport.server();
        recorder.register();
    }

    @After public void tearDown() {
        recorder.unregister();
        if (controller != null) controller.destroy();
    }

    private SettingActivity open() {
        // The activity is built only here, after the test has chosen its session, and setup() plus
        // settle means requests made on start have answered before views are read.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        TestSupport.settle();
        return controller.get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test public void switchesVersionUpdateCheckAndCache() {
        Sessions.tourist();
        // Both flags start false, so each switch click can be seen turning its own flag on.
        AppConfig.getInstance().guideShown = false;
        AppConfig.getInstance().notificationEnabled = false;
        SettingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.vg_logout).getVisibility());
        assertEquals("V1.3.0", ((TextView) activity.findViewById(R.id.tv_check_versionName)).getText().toString());

        activity.findViewById(R.id.sw_watch).performClick();
        activity.findViewById(R.id.sw_download).performClick();
        assertTrue(AppConfig.getInstance().guideShown);
        assertTrue(AppConfig.getInstance().notificationEnabled);

        // the server's latest version is this one
        activity.findViewById(R.id.tv_check_update).performClick();
        TestSupport.settle();
        assertEquals(text(R.string.last_version_at_this_time), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_clean_cache).performClick();
        TestSupport.settle();
        assertEquals(text(R.string.clean_success), ShadowToast.getTextOfLatestToast());
    }

    @Test public void logoutAfterTheConfirmEndsTheSessionAndGetsATouristToken() {
        String userToken = Sessions.login("13900000021").accessToken;
        SettingActivity activity = open();
        // The logout row only opens the dialog tagged SimpleDialog. Nothing changes until its
        // positive button is pressed.
        activity.findViewById(R.id.vg_logout).performClick();
        TestSupport.settle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("SimpleDialog").getView();
        assertEquals(text(R.string.logout_tips), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();
        TestSupport.settle();

        // Confirming removes the user's token from the server and stores a freshly issued tourist
        // token that differs from it. It posts exactly one logout event and closes the screen.
        assertFalse(AppConfig.getInstance().isLoggedIn());
        assertNull(server.store().userByToken(userToken));
        assertTrue(server.store().userByToken(AppConfig.getInstance().touristToken).isTourist());
        assertNotEquals(userToken, AppConfig.getInstance().touristToken);
        assertEquals(Collections.singletonList(LoginType.TYPE_LOGOUT), recorder.events());
        assertTrue(activity.isFinishing());
    }
}
