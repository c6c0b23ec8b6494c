/*
 * Launches THomeActivity as the launcher does and follows the start flow through its fragments,
 * checking what each step shows and printing one line per step. setUp starts the server, clears
 * every stored setting with resetConfig and grants the start permissions, so each test begins like
 * a fresh install. Tests that act out a later run then set autoLogin, a tourist token and a
 * textbook. launch builds each activity through setup, records it for tearDown and settles queued
 * work before returning. tearDown pauses, stops and destroys the activities in launch order and
 * settles again so their teardown work also completes.
 */
package com.dorralin.grapecollege.home.hometext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.home.fragment.SplashViewPagerFragment;
import com.dorralin.grapecollege.welcome.MaterialChooseActivity;
import com.dorralin.grapecollege.welcome.fragment.MaterialChooseMainFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import app.api.UserApi;
import app.config.AppConfig;
import app.config.UserConfig;
import app.request.UserProfileRequest;

/**
 * The start (and the README's start command): the launcher on a first run (welcome pages, home,
 * textbook chooser, home tabs) and on a later run (home at once); the deep link of the launching
 * intent and the push token reach the running home. Prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    /**
     * Controllers from launch, torn down in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Kept from setUp so a test can query its store.
     */
    private ApiServer server;

    /** Nothing stored: no token, no login, no textbook, welcome pages not seen. */
    public static void resetConfig() {
        // touristToken holds a non-null value only while UserConfig.logout runs, and is cleared
        // right after with the other fields.
        AppConfig config = AppConfig.getInstance();
        config.touristToken = "reset";
        UserConfig.getInstance().logout();
        config.touristToken = null;
        config.userAccount = null;
        config.userToken = null;
        config.versionCode = 0;
        // autoLogin false is what the first-run test relies on; the later-run tests set it back to
        // true.
        config.autoLogin = false;
        config.longitude = 0;
        config.latitude = 0;
        config.userPact = null;
        config.region = null;
    }

    /** A tourist token that the server gave on an earlier run (POST /users). */
    public static String touristOfAnEarlierRun() {
        // Calls POST /users directly through the app's HTTP helper, before any activity runs, and
        // keeps only the returned access token.
        return QsHelper.getInstance().getHttpHelper().create(UserApi.class).createUser(new UserProfileRequest()).accessToken;
    }

    /** Permissions the home asks for at start, granted as a user would. */
    public static void grantStartPermissions(Application app) {
        // Granted up front so the home's permission requests at start are already satisfied.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @Before public void setUp() {
        server = TestSupport.server();
        resetConfig();
        grantStartPermissions(RuntimeEnvironment.getApplication());
    }

    @After public void tearDown() {
        // Each activity is taken down through pause and stop before destroy, as the system would
        // do it.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        TestSupport.settle();
    }

    private <T extends FragmentActivity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        TestSupport.settle();
        return controller.get();
    }

    private static Fragment shown(FragmentActivity activity) {
        // The fragment now in the qs_fragment_container slot; the home and the chooser replace it
        // as the flow moves on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.qs_fragment_container);
    }

    private static String tabTitles(QsViewPagerFragment<?> fragment) {
        PagerSlidingTabStrip tabs = fragment.getTabs();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; tabs.getTabAt(i) != null; i++) {
            View tab = tabs.getTabAt(i);
            // A tab is either a plain TextView or a layout whose title sits in tv_tab; titles are
            // joined with " | ", so tabs A, B, C give "A | B | C".
            TextView title = tab instanceof TextView ? (TextView) tab : (TextView) tab.findViewById(R.id.tv_tab);
            sb.append(i == 0 ? "" : " | ").append(title.getText());
        }
        return sb.toString();
    }

    @Test public void firstRunGoesFromWelcomePagesThroughTextbookChoiceToHomeTabs() {
        THomeActivity home = launch(THomeActivity.class, new Intent(Intent.ACTION_MAIN));
        SplashViewPagerFragment welcome = (SplashViewPagerFragment) shown(home);
        TextView begin = (TextView) welcome.getView().findViewById(R.id.tv_main_beginn);
        assertEquals(3, welcome.getViewPager().getAdapter().getCount());
        // The start button stays hidden until the last of the 3 welcome pages, index 2.
        assertEquals(View.GONE, begin.getVisibility());
        System.out.println("[start] first run: welcome page 1 of 3, start button hidden");
        welcome.getViewPager().setCurrentItem(2);
        assertEquals(View.VISIBLE, begin.getVisibility());
        System.out.println("[start] welcome page 3 of 3, button \"" + begin.getText() + "\"");

        begin.performClick();
        TestSupport.settle();
        // The click turns autoLogin on, the same value the later-run tests set to skip the welcome
        // pages.
        assertTrue(AppConfig.getInstance().autoLogin);
        TViewPagerMineFragment tabsHome = (TViewPagerMineFragment) shown(home);
        // The tab pager has no adapter until a textbook is chosen; the home starts the chooser
        // instead.
        assertNull("no tabs before a textbook is chosen", tabsHome.getViewPager().getAdapter());
        System.out.println("[start] home opened after the splash count down; tourist token from POST /users: "
                + AppConfig.getInstance().touristToken);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialChooseActivity.class.getName(), chooser.getComponent().getClassName());
        MaterialChooseActivity choose = launch(MaterialChooseActivity.class, chooser);
        MaterialChooseMainFragment types = (MaterialChooseMainFragment) shown(choose);
        assertEquals("人教A版 | 北师大版 | 苏教版", tabTitles(types));
        ViewGroup rows = (ViewGroup) types.getCurrentFragment().getView().findViewById(R.id.ll_content);
        // Each row is a ViewGroup; the first child of the first row of the first tab is taken as a
        // volume.
        TextView volume = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        System.out.println("[start] textbook chooser: " + tabTitles(types) + "; first tab: " + rows.getChildCount()
                + " rows, first volume \"" + volume.getText() + "\"");
        // Picking the volume and confirming finishes the chooser, after which the home's pager
        // gets its three tabs.
        volume.performClick();
        choose.findViewById(R.id.tv_button).performClick();
        TestSupport.settle();
        assertTrue(choose.isFinishing());

        assertEquals("首页 | 能力测评 | 我的", tabTitles(tabsHome));
        System.out.println("[start] textbook \"" + volume.getText() + "\" chosen; home tabs: " + tabTitles(tabsHome));
    }

    @Test public void laterRunOpensTheHomeTabsAtOnceAndReportsTabChanges() {
        // These four values are what a later run finds stored: auto login on, a tourist token from
        // the server, and textbook type 101 with volume 1011.
        AppConfig.getInstance().autoLogin = true;
        AppConfig.getInstance().touristToken = touristOfAnEarlierRun();
        UserConfig.getInstance().textbookTypeId = "101";
        UserConfig.getInstance().textbookVolumeId = "1011";
        THomeActivity home = launch(THomeActivity.class, new Intent(Intent.ACTION_MAIN));
        TViewPagerMineFragment tabsHome = (TViewPagerMineFragment) shown(home);
        assertEquals("首页 | 能力测评 | 我的", tabTitles(tabsHome));
        assertNull("no chooser when a textbook is chosen", shadowOf(home).getNextStartedActivity());
        System.out.println("[start] later run: home tabs at once: " + tabTitles(tabsHome));

        // Clicking tab 2 moves the pager, marks only that tab as selected and logs the change; the
        // log is searched in ShadowLog for the tab's text.
        View mine = tabsHome.getTabs().getTabAt(2);
        mine.performClick();
        assertEquals(2, tabsHome.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_tab_selected).getVisibility());
        assertEquals(View.GONE, tabsHome.getTabs().getTabAt(0).findViewById(R.id.iv_tab_selected).getVisibility());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) reported |= item.msg.contains("个人中心");
        assertTrue("tab change reported", reported);
    }

    @Test public void deepLinkOfTheLaunchingIntentAndPushTokenReachTheRunningHome() {
        AppConfig.getInstance().autoLogin = true;
        AppConfig.getInstance().touristToken = touristOfAnEarlierRun();
        UserConfig.getInstance().textbookTypeId = "101";
        UserConfig.getInstance().textbookVolumeId = "1011";
        // An ACTION_VIEW launch intent carries the deep link; the ability path selects pager index
        // 1.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("grapemath://app/abilityPage"));
        THomeActivity home = launch(THomeActivity.class, link);
        TViewPagerMineFragment tabsHome = (TViewPagerMineFragment) shown(home);
        assertEquals("the ability link opens the assessment tab", 1, tabsHome.getViewPager().getCurrentItem());

        // The push token is kept in the xg_push preferences; the server must then hold a device
        // with that token, platform android and a non-empty id.
        String pushToken = home.getSharedPreferences("xg_push", 0).getString("device_token", null);
        assertNotNull(pushToken);
        Store.Device device = server.store().deviceByPushToken(pushToken);
        assertNotNull("POST /device with the push token", device);
        assertEquals("android", device.platform);
        assertFalse(device.id.isEmpty());
    }
}
