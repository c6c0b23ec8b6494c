/*
 * Hosts MineFragment in a bare FragmentActivity and checks that its header follows the session and
 * that payment and logout events refresh it. It also checks that menu entries start their screens
 * and that the support number is dialled only after a confirm dialog. Every activity built is kept
 * in controllers so tearDown destroys them all, including the AccountActivity built in the login
 * test. nextStarted reads started intents from the shadow application and falls back to the action
 * for intents without a component. The second test walks a full login by verification code and
 * checks that the gated favorite entry then runs.
 */
package com.dorralin.grapecollege.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.favorite.FavoriteActivity;
import com.dorralin.grapecollege.setting.SettingActivity;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.UserConfig;
import app.event.LoginEvents;
import app.event.PayEvents;
import app.pay2.PayChannel;
import app.pay2.PayResultStatus;
import app.util.LoginUtils;

/**
 * The "me" tab: its header, the support number, its menu, and a login-gated entry replayed after
 * the login it asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Every controller a test builds, destroyed in tearDown in the order they were added.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before public void setUp() {
        // Started before each test so the fragment's requests are answered.
        TestSupport.server();
    }

    @After public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    private View openMine() {
        // setup() brings the host through create, start and resume; commitNow attaches the
        // fragment right away, and settle lets its first loads finish.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(controller);
        MineFragment fragment = (MineFragment) MineFragment.newInstance();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle();
        return fragment.getView();
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private static String nextStarted() {
        Intent intent = app().getNextStartedActivity();
        // Gives null when nothing was started, the action for an intent with no component, and the
        // class name otherwise.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test public void headerFollowsTheSessionAndTheMenuOpensItsScreens() {
        Sessions.login("13900000011");
        // Stored and committed before opening, so the header shows this text followed by 会员.
        UserConfig.getInstance().vipProductLevelText = "黄金";
        UserConfig.getInstance().commit();
        // The support number shown and dialled is read from AppConfig.region.
        AppConfig.getInstance().region = "400-012-3456";
        View root = openMine();
        assertEquals("13900000011", text(root, R.id.tv_name));
        assertEquals("黄金会员", text(root, R.id.tv_user_level));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_user_level).getVisibility());

        // after a payment the level comes from GET /me (no membership on the server)
        QsHelper.getInstance().eventPost(new PayEvents.PayResult(PayChannel.ALIPAY, "p1", PayResultStatus.SUCCESS));
        TestSupport.settle();
        // The reload replaced the stored level with the server's empty text, and an empty level
        // hides the label.
        assertEquals("", UserConfig.getInstance().vipProductLevelText);
        assertEquals(View.GONE, root.findViewById(R.id.tv_user_level).getVisibility());

        root.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted());
        root.findViewById(R.id.view_favorite).performClick();
        TestSupport.settle();
        assertEquals(FavoriteActivity.class.getName(), nextStarted());

        // the support number is dialled after the confirm
        app().grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("400-012-3456", text(root, R.id.tv_callPhone));
        // The click opens a SimpleDialog showing the number; only its positive button starts
        // ACTION_CALL with a tel: URI of that same number, and CALL_PHONE is granted beforehand.
        root.findViewById(R.id.tv_callPhone).performClick();
        TestSupport.settle();
        FragmentActivity host = (FragmentActivity) root.getContext();
        View dialog = host.getSupportFragmentManager().findFragmentByTag("SimpleDialog").getView();
        assertEquals("400-012-3456", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.tv_positive).performClick();
        Intent call = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-012-3456", call.getDataString());

        // Logout alone does not redraw the header; the TYPE_LOGOUT result event makes it fall back
        // to the login_or_register text.
        LoginUtils.logout();
        QsHelper.getInstance().eventPost(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGOUT));
        TestSupport.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_or_register), text(root, R.id.tv_name));
    }

    @Test public void loggedOutGatedEntryOpensLoginAndRunsAfterIt() {
        // As a tourist the favorite entry is gated, so its click starts only AccountActivity, with
        // a positive request code.
        Sessions.tourist();
        View root = openMine();
        root.findViewById(R.id.view_favorite).performClick();
        TestSupport.settle();
        Intent loginIntent = app().getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue(loginIntent.getLongExtra("bundle_key_request_code", 0) > 0);
        // FavoriteActivity must not start before the login finishes.
        assertEquals(null, nextStarted());

        // The login screen is built from the very intent the fragment started, so it carries the
        // request code that ties its success to the held click.
        ActivityController<AccountActivity> login = Robolectric.buildActivity(AccountActivity.class, loginIntent).setup();
        controllers.add(login);
        TestSupport.settle();
        AccountActivity account = login.get();
        ((EditText) account.findViewById(R.id.et_phone)).setText("13900000012");
        account.findViewById(R.id.tv_get_verify).performClick();
        TestSupport.settle();
        ((EditText) account.findViewById(R.id.et_verify)).setText(TestSupport.server().store().lastCode("13900000012"));
        account.findViewById(R.id.tv_button).performClick();
        TestSupport.settle();

        assertTrue(AppConfig.getInstance().isLoggedIn());
        // After the login the held click runs: FavoriteActivity starts and the header shows the
        // new account.
        assertEquals(FavoriteActivity.class.getName(), nextStarted());
        assertEquals("13900000012", text(root, R.id.tv_name));
    }
}
