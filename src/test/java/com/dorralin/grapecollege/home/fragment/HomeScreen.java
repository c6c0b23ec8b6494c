/*
 * Shared setup for the home-fragment tests. open() puts the app in a fixed tourist state: a
 * tourist token freshly created on the server through UserApi, auto-login on, no account, textbook
 * 101/1011 chosen and the exam profile cleared. It then starts THomeActivity, settles, empties the
 * started-activity queue so tests see only what they trigger, and picks out MainFragment with
 * find. find walks the activity's fragment manager and every child manager recursively. close()
 * pauses, stops and destroys the activity, settling before and after.
 */
package com.dorralin.grapecollege.home.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.home.hometext.THomeActivity;
import com.garletix.qsbase.common.utils.QsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.api.UserApi;
import app.config.AppConfig;
import app.config.UserConfig;
import app.request.UserProfileRequest;

/**
 * The home tab as a returning tourist sees it: a tourist of the server stand-in whose textbook
 * (type 101, volume 1011) is chosen, started from the launcher.
 */
final class HomeScreen {
    final ActivityController<THomeActivity> controller;
    final MainFragment main;

    private HomeScreen(ActivityController<THomeActivity> controller) {
        this.controller = controller;
        this.main = find(controller.get(), MainFragment.class).get(0);
    }

    static HomeScreen open() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the home screen's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        AppConfig config = AppConfig.getInstance();
        config.userAccount = null;
        config.userToken = null;
        // Creates a tourist user on the server from an empty profile request. The token is read
        // straight from the return value, so this call completes before the config is committed.
        config.touristToken = QsHelper.getInstance().getHttpHelper().create(UserApi.class, "http_user_tag")
                .createUser(new UserProfileRequest()).accessToken;
        config.autoLogin = true;
        config.commit();
        // logout() runs before the textbook fields are written, so the fields set below stay in
        // place.
        UserConfig.getInstance().logout();
        UserConfig user = UserConfig.getInstance();
        user.textbookTypeId = "101";
        user.textbookVolumeId = "1011";
        // A zero year, null major and null region leave the exam profile empty, which the choose
        // test then fills in.
        user.nceeYear = 0;
        user.major = null;
        user.regionId = null;
        user.commit();
        ActivityController<THomeActivity> controller = Robolectric.buildActivity(THomeActivity.class).setup();
        TestSupport.settle();
        // Each getNextStartedActivity call pops one intent, so looping until it returns null
        // empties the queue.
        while (nextStarted() != null) {
            // drops what the start itself opened
        }
        return new HomeScreen(controller);
    }

    /** The user's exam profile as GaoKaoInfoActivity saves it. */
    static void setExamProfile(int year, String major, String regionId) {
        UserConfig user = UserConfig.getInstance();
        user.nceeYear = year;
        user.major = major;
        user.regionId = regionId;
        user.commit();
    }

    /** The intent of the activity started last, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Pops the next started intent like nextStarted, returning its class name or null when none is
     * left.
     */
    static String nextStartedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Every added fragment of the type, at any depth, in the order of the fragment managers. */
    static <T extends Fragment> List<T> find(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), type, found);
        return found;
    }

    private static <T extends Fragment> void collect(FragmentManager manager, Class<T> type, List<T> found) {
        List<Fragment> fragments = manager.getFragments();
        // getFragments can return null in this support library when nothing was added, so that
        // case ends the walk.
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            // Null or removed entries are skipped, and the walk descends only into added
            // fragments.
            if (fragment == null || !fragment.isAdded()) continue;
            if (type.isInstance(fragment)) found.add(type.cast(fragment));
            // Recursing into each child manager also finds fragments nested inside other
            // fragments.
            collect(fragment.getChildFragmentManager(), type, found);
        }
    }

    void close() {
        // Settling first lets pending work finish; settling after lets the pause, stop and destroy
        // callbacks run before the next test.
        TestSupport.settle();
        controller.pause().stop().destroy();
        TestSupport.settle();
    }
}
