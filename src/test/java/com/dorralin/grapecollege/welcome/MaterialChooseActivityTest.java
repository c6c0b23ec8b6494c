/*
 * Runs the first-run textbook chooser against the test server as a tourist left over from an
 * earlier run. It then follows one choice from the type tabs to the saved config, the PUT to the
 * server profile and the CourseListLoaded event. setUp resets the config and builds the activity
 * with an empty intent, so the types and volumes come only from the server. The second test covers
 * the has-account link, which opens the login screen for a tourist and only shows a toast once an
 * account and a token are set.
 */
package com.dorralin.grapecollege.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.home.hometext.LauncherStartTest;
import com.dorralin.grapecollege.welcome.fragment.MaterialChooseMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;
import app.config.AppConfig;
import app.config.UserConfig;
import app.event.CourseEvents;

/**
 * The first-run textbook chooser opened without preloaded types: types and volumes from the
 * server, a volume chosen and confirmed, the choice saved and sent, "has account".
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialChooseActivityTest {
    private ApiServer server;
    private ActivityController<MaterialChooseActivity> controller;

    /** Receives what the chooser posts to the home. */
    public static class ChosenListener {
        /**
         * Set by onEvent; null until the chooser posts.
         */
        CourseEvents.CourseListLoaded event;

        @Subscribe public void onEvent(CourseEvents.CourseListLoaded event) {
            this.event = event;
        }
    }

    @Before public void setUp() {
        server = TestSupport.server();
        // Cleared first so the tourist token set next is the only account state the chooser sees.
        LauncherStartTest.resetConfig();
        AppConfig.getInstance().touristToken = LauncherStartTest.touristOfAnEarlierRun();
        controller = Robolectric.buildActivity(MaterialChooseActivity.class, new Intent()).setup();
        TestSupport.settle();
    }

    @After public void tearDown() {
        // Runs the full lifecycle down to destroy, with settle so work posted during teardown
        // finishes inside this test.
        controller.pause().stop().destroy();
        TestSupport.settle();
    }

    @Test public void choosingAVolumeSavesAndSendsTheTextbookAndClosesOntoTheHome() {
        MaterialChooseActivity activity = controller.get();
        MaterialChooseMainFragment types = (MaterialChooseMainFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.qs_fragment_container);
        assertEquals("POST /textbooks/types/query", 3, types.getViewPager().getAdapter().getCount());
        // Tab 1 holds 北师大版, whose volumes are checked next.
        types.getViewPager().setCurrentItem(1);
        TestSupport.settle();
        ViewGroup rows = (ViewGroup) types.getCurrentFragment().getView().findViewById(R.id.ll_content);
        assertEquals("北师大版: 3 volumes and \"all learned\" in 2 rows", 2, rows.getChildCount());
        // Child 0 of ll_content is the first row, and its child at index 1 is the TextView for 高一
        // 必修二.
        TextView volume = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals("高一 必修二", volume.getText().toString());
        TextView confirm = (TextView) activity.findViewById(R.id.tv_button);
        // The confirm button stays disabled until a volume is picked.
        assertFalse(confirm.isEnabled());
        volume.performClick();
        assertTrue(confirm.isEnabled());
        types.getViewPager().setCurrentItem(2);     // another tab shown, nothing chosen there
        TestSupport.settle();

        // Registered only around the confirm click and removed in finally, so a failure does not
        // leave the listener on the shared default bus.
        ChosenListener listener = new ChosenListener();
        EventBus.getDefault().register(listener);
        try {
            confirm.performClick();
            TestSupport.settle();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // The choice made on tab 1 is saved even though tab 2 was showing when confirm was
        // pressed.
        assertEquals("102", UserConfig.getInstance().textbookTypeId);
        assertEquals("北师大版", UserConfig.getInstance().province);
        assertEquals("1022", UserConfig.getInstance().textbookVolumeId);
        // Looked up by the tourist token, so the server-side profile of that same user is checked.
        Store.User user = server.store().userByToken(AppConfig.getInstance().touristToken);
        assertEquals("PUT /users/profile", "102", user.textbookTypeId);
        assertEquals("1022", user.textbookVolumeId);
        // The posted event carries four course items.
        assertEquals(4, listener.event.items.size());
        assertTrue(activity.isFinishing());
    }

    @Test public void hasAccountOpensTheLoginUnlessLoggedIn() {
        MaterialChooseActivity activity = controller.get();
        activity.findViewById(R.id.tv_has_account).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("has_account_value", login.getStringExtra("has_account_key"));

        // Once both user fields are set, the chooser treats the session as logged in.
        AppConfig.getInstance().userAccount = "token";
        AppConfig.getInstance().userToken = "13900002222";
        activity.findViewById(R.id.tv_has_account).performClick();
        TestSupport.settle();
        assertEquals("您已经登录啦", ShadowToast.getTextOfLatestToast());
    }
}
