/*
 * Feeds grapemath links and one https link to DeepLinkUtils.applyLink and checks what each does.
 * Some paths post DeepLinkEventType events, which a Sessions.Recorder registered for each test
 * catches; others start one screen with their query values copied into extras. For a tourist,
 * login-gated paths open AccountActivity, and they open the gated screen once LoginAspect hears of
 * a successful login. A host activity is built for each test and destroyed afterwards.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.dorralin.grapecollege.qa.GaoKaoQuestionExplainActivity;
import com.dorralin.grapecollege.rn.activity.CollegeEntranceSprintText;
import com.dorralin.grapecollege.rn.activity.GrapeMathQuestion;
import com.dorralin.grapecollege.user.UserCenterActivity;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.dorralin.grapecollege.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

/**
 * Every path of the grapemath link table, the login-gated ones through LoginAspect, and other
 * schemes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilsTest {
    private ActivityController<FragmentActivity> host;
    private final Sessions.Recorder recorder = new Sessions.Recorder();

    @Before public void setUp() {
        // Called only to start the server; its return value is not needed.
        TestSupport.server();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        recorder.register();
    }

    @After public void tearDown() {
        recorder.unregister();
        host.destroy();
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /** Applies the link and returns the one screen it opened. */
    private static Intent open(String link) {
        assertTrue(link, DeepLinkUtils.applyLink(Uri.parse(link)));
        TestSupport.settle();
        Intent intent = app().getNextStartedActivity();
        // A second started activity fails this assertion, so each link must open exactly one
        // screen.
        assertNull(link, app().getNextStartedActivity());
        return intent;
    }

    private static String screen(String link) {
        return open(link).getComponent().getClassName();
    }

    @Test public void eventsAndOpenScreens() {
        // The homePage index picks the event: 1 gives TYPE_HOME_NECC and 0 gives TYPE_HOME_SYNC,
        // in the order they are recorded.
        DeepLinkUtils.applyLink(Uri.parse("grapemath://app/homePage?index=1"));
        DeepLinkUtils.applyLink(Uri.parse("grapemath://app/homePage?index=0"));
        DeepLinkUtils.applyLink(Uri.parse("grapemath://app/abilityPage"));
        assertEquals(Arrays.<Object>asList(DeepLinkEventType.TYPE_HOME_NECC, DeepLinkEventType.TYPE_HOME_SYNC,
                DeepLinkEventType.TYPE_ABILITY), recorder.events());

        assertEquals("c1", open("grapemath://app/courseDetail?id=c1").getStringExtra("bundle_key_course_id"));
        assertEquals(MemberCenterActivity.class.getName(), screen("grapemath://app/memberCenter"));
        assertEquals(ExchangeActivity.class.getName(), screen("grapemath://app/exchangeCenter"));
        // The percent-encoded webUrl arrives decoded in the extra.
        assertEquals("http://static.lesson-site.example/a.html",
                open("grapemath://app/DYTWebOnline?webUrl=http%3A%2F%2Fstatic.lesson-site.example%2Fa.html").getStringExtra("bundle_url_key"));
        assertEquals("t7", open("grapemath://app/teacherIntroducePlayer?teacherId=t7").getStringExtra("bundle_key_teacher_id"));
        // A link outside the grapemath scheme opens the web view screen.
        Intent other = open("https://static.lesson-site.example/b.html");
        assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
        // An unknown path is not handled, so applyLink returns false.
        assertFalse(DeepLinkUtils.applyLink(Uri.parse("grapemath://app/unknownPage")));
    }

    @Test public void loginGatedPathsAskForLoginThenOpen() {
        // As a tourist, a gated path opens the login screen in place of its target.
        Sessions.tourist();
        Intent login = open("grapemath://app/minePage");
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        Sessions.login("13900000031");
        // The request code the login screen received ties the completion back to the held minePage
        // request; true reports success, after which UserCenterActivity opens.
        LoginAspect.onLoginComplete(login.getLongExtra("bundle_key_request_code", 0), true);
        TestSupport.settle();
        assertEquals(UserCenterActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());

        // Now logged in, the remaining gated paths open their screens directly.
        assertEquals("ch1", open("grapemath://app/dailyChallenge?id=ch1").getStringExtra("chapterId"));
        assertEquals(GrapeMathQuestion.class.getName(), screen("grapemath://app/courseTest"));
        assertEquals(GrapeMathQuestion.class.getName(), screen("grapemath://app/pointTest"));
        assertEquals(CollegeEntranceSprintText.class.getName(), screen("grapemath://app/breakTraining"));
        assertEquals(GaoKaoQuestionExplainActivity.class.getName(), screen("grapemath://app/zhentiExplain"));
    }
}
