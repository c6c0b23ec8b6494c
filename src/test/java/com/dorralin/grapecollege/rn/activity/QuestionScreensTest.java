/*
 * Verifies how each question screen starts React Native. Screens that build their own
 * ReactInstanceManager put a ReactRootView first inside main_layout_tv. Preload screens put one
 * straight into android.R.id.content and use the manager of ReactApplicationHolder's shared host.
 * assertStarted checks the component, bundle, main module, packages, developer support, lifecycle
 * state and the token and baseUrl props, then returns the props so callers can check extras. Own
 * managers are also followed through pause, resume and destroy.
 */
package com.dorralin.grapecollege.rn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.home.fragment.MineFragment;
import com.dorralin.grapecollege.rn.ReactApplicationHolder;
import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import app.util.ApiConfig;

/**
 * Each question screen starts its React Native component (nothing renders here): the manager it
 * builds or shares, the component, and the props token, baseUrl and the screen's extras, when given.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {
    /**
     * The expected token prop: "Bearer " followed by the logged-in account's userAccount. It is
     * computed after login in setUp.
     */
    private String token;

    @Before public void setUp() {
        Sessions.login("13900001201");
        token = "Bearer " + AppConfig.getInstance().userAccount;
    }

    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key and value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // With no extras a null intent is passed, so Robolectric supplies its default intent,
        // which carries no extras.
        return Robolectric.buildActivity(screen, extras.length == 0 ? null : intent).setup().get();
    }

    /** The root view of a screen that builds its own manager. */
    private static ReactRootView hosted(Activity screen) {
        // Screens with their own manager host the root view as the first child of main_layout_tv.
        return (ReactRootView) ((LinearLayout) screen.findViewById(R.id.main_layout_tv)).getChildAt(0);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    private Bundle assertStarted(ReactRootView view, String component, String mainModule) {
        assertEquals(component, view.getJSModuleName());
        ReactInstanceManager manager = view.getReactInstanceManager();
        // The bundle asset is named after the component: WrongQuestionBook gives
        // WrongQuestionBook.bundle.
        assertEquals(component + ".bundle", manager.getBundleAssetName());
        assertEquals(mainModule, manager.getJSMainModuleName());
        // Exactly two packages, the main one first and CommunicationPackage second.
        // preloadScreensUseTheSharedHost reads the second by that index.
        assertEquals(2, manager.getPackages().size());
        assertTrue(manager.getPackages().get(0) instanceof MainReactPackage);
        assertTrue(manager.getPackages().get(1) instanceof CommunicationPackage);
        assertFalse(manager.getUseDeveloperSupport());
        // setup resumes the activity, so the manager must have reached RESUMED along with it.
        assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());
        Bundle props = view.getAppProperties();
        assertEquals(token, props.getString("token"));
        assertEquals(ApiConfig.getBaseUrl(), props.getString("baseUrl"));
        return props;
    }

    @Test public void screensStartTheirComponentWithTheirExtras() {
        // the wrong-question book, from the "me" tab
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches MineFragment at once, so its views exist for the wrong-book click.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        TestSupport.settle();
        home.findViewById(R.id.view_wrong_book).performClick();
        TestSupport.settle();
        // The click only starts an intent; the book screen is built from it below.
        Intent book = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WrongQuestionBookText.class.getName(), book.getComponent().getClassName());
        assertStarted(hosted(Robolectric.buildActivity(WrongQuestionBookText.class, book).setup().get()), "WrongQuestionBook", "index.android");
        // This screen takes no extras, so only the common props are checked.
        assertStarted(hosted(start(CollegeEntranceSprintText.class)), "CollegeEntranceSprint", "index.android");

        CollegeEntrancePractiseText practise = start(CollegeEntrancePractiseText.class, "examPointId", "ep01");
        assertEquals("ep01", assertStarted(hosted(practise), "CollegeEntrancePractise", "index.android").getString("examPointId"));
        assertEquals(practise.getString(R.string.minetext), title(practise));

        DayChallengeQuestion challenge = start(DayChallengeQuestion.class, "chapterId", "c10111");
        assertEquals("c10111", assertStarted(hosted(challenge), "DayChallengeQuestion", "index.android").getString("chapterId"));
        assertEquals(challenge.getString(R.string.daychallenge), title(challenge));

        GrapeMathQuestion math = start(GrapeMathQuestion.class, "courseId", "c007", "courseName", "函数的奇偶性");
        assertEquals("c007", assertStarted(hosted(math), "GrapeMathQuestion", "index.android").getString("courseId"));
        assertEquals("函数的奇偶性", title(math));

        PointExercise point = start(PointExercise.class, "pointId", "kp01", "pointName", "函数的概念");
        assertEquals("kp01", assertStarted(hosted(point), "PointExercise", "index.android").getString("pointId"));
        assertEquals("函数的概念", title(point));

        // deep links open these without extras: the titles fall back, the extras are left null or out
        GrapeMathQuestion bareMath = start(GrapeMathQuestion.class);
        assertNull(assertStarted(hosted(bareMath), "GrapeMathQuestion", "index.android").getString("courseId"));
        assertEquals(bareMath.getString(R.string.grapemath), title(bareMath));
        PointExercise barePoint = start(PointExercise.class);
        assertEquals(barePoint.getString(R.string.grapemath), title(barePoint));
        assertFalse(assertStarted(hosted(start(CollegeEntrancePractiseText.class)), "CollegeEntrancePractise", "index.android")
                .containsKey("examPointId"));

        // The back view must finish each of these four screens. settle first runs anything the tap
        // posted.
        for (Activity screen : new Activity[]{practise, challenge, math, point}) {
            screen.findViewById(R.id.view_back).performClick();
            TestSupport.settle();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /** A screen's own manager is paused and resumed with it, and at its end destroyed with its root view unmounted. */
    @Test public void ownManagersEndWithTheirScreen() {
        Class<?>[] screens = {WrongQuestionBookText.class, CollegeEntranceSprintText.class, CollegeEntrancePractiseText.class,
                DayChallengeQuestion.class, GrapeMathQuestion.class, PointExercise.class};
        for (Class<?> screen : screens) {
            // All six screens get the same chapterId extra, so each starts with a real intent.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("chapterId", "c10111");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
            ReactRootView view = hosted(controller.get());
            ReactInstanceManager manager = view.getReactInstanceManager();
            controller.pause();
            // Pausing the activity moves its manager back to BEFORE_RESUME, and resuming returns
            // it to RESUMED.
            assertEquals(screen.getSimpleName(), LifecycleState.BEFORE_RESUME, manager.getLifecycleState());
            controller.resume();
            assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());
            // After destroy the manager is back at BEFORE_CREATE, and the root view no longer
            // holds a manager, which shows it was unmounted.
            controller.pause().stop().destroy();
            assertEquals(LifecycleState.BEFORE_CREATE, manager.getLifecycleState());
            assertNull(view.getReactInstanceManager());
        }
    }

    /** The preload screens mount their component on the application's shared host; JS takes no back press. */
    @Test public void preloadScreensUseTheSharedHost() {
        // Two of these classes are named WrongQuestionBook: the second is the one in the wrongbook
        // package. Both mount the WrongQuestionBook component.
        Class<?>[] screens = {WrongQuestionBook.class, CollegeEntrancePractise.class, CollegeEntranceSprint.class,
                DayChallengeQuestionText.class, com.dorralin.grapecollege.wrongbook.WrongQuestionBook.class};
        String[] components = {"WrongQuestionBook", "CollegeEntrancePractise", "CollegeEntranceSprint",
                "DayChallengeQuestion", "WrongQuestionBook"};
        ReactApplicationHolder holder = ReactApplicationHolder.getInstance();
        for (int i = 0; i < screens.length; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            // Preload screens use the root view as their content view, so it is the content's
            // first child.
            ReactRootView view = (ReactRootView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // The main module is empty here, whereas the own-manager screens use index.android.
            assertStarted(view, components[i], "");
            // assertSame proves that every preload screen shares the application's one manager and
            // CommunicationPackage.
            assertSame(holder.getReactNativeHost().getReactInstanceManager(), view.getReactInstanceManager());
            assertSame(holder.getCommunicationPackage(), view.getReactInstanceManager().getPackages().get(1));
            // Back finishes the screen at once, so the press is not handed to JS first.
            screen.onBackPressed();
            assertTrue(components[i], screen.isFinishing());
        }
    }
}
