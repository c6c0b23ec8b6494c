/*
 * Checks that, with a tourist session, the "me" tab's feedback entry starts the feedback SDK's
 * FeedbackActivity. MineFragment is added to a bare FragmentActivity with commitNow so its view
 * exists at once. settle() lets its loading finish, and the click's result is read from the
 * application's started-activity queue.
 */
package com.dorralin.grapecollege.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.home.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" tab's feedback entry opens the feedback SDK's screen, which FeedbackHelper set up when
 * the application started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFeedbackTest {

    @Test public void meTabFeedbackOpensTheSdkScreen() {
        // A tourist session is enough for the entry to work; no phone login is made.
        Sessions.tourist();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        TestSupport.settle();

        host.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
