/*
 * Drives the report-a-problem flow on two question screens. openSuggestDialog taps the "more"
 * icon, picks the report entry in the popup Robolectric last recorded, checks the dialog's texts
 * and returns its view. Sent reports are read back from the server store's feedback list. One test
 * checks the text cap, the reason and description the server receives, and that the dialog closes.
 * One checks the dialog is rebuilt when the activity is recreated. The last points the base-URL
 * system property at a closed port to make the send fail, restores it, then retries.
 */
package com.dorralin.grapecollege.rn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.dialog.SuggestDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import apiserver.Store;

/**
 * Reporting a problem with a question: the "more" icon, its popup, the suggest dialog and
 * POST /questions/feedback through the screen's presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionFeedbackTest {
    /**
     * The system property the failure test swaps to send one request to a closed port.
     */
    private static final String BASE_URL = "grapecollege.api.baseUrl";

    /**
     * Builds, starts and resumes the screen with one string extra. The controller is not kept, so
     * these screens are never destroyed.
     */
    private static <T extends FragmentActivity> T start(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** iv_edit → the popup's report entry → the dialog, with its view. */
    private static View openSuggestDialog(FragmentActivity screen) {
        screen.findViewById(R.id.iv_edit).performClick();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_feedback).performClick();
        // Tapping an entry must dismiss the popup.
        assertFalse(popup.isShowing());
        // Lets the dialog fragment's transaction run, so the tag lookup below finds it.
        TestSupport.settle();
        SuggestDialog dialog = (SuggestDialog) screen.getSupportFragmentManager().findFragmentByTag("SuggestDialog");
        View view = dialog.getView();
        assertEquals(screen.getString(R.string.put_suggest_question), text(view, R.id.tv_suggest_title));
        assertEquals(screen.getString(R.string.put_suggest_photot), text(view, R.id.tv_suggest_1));
        assertEquals(screen.getString(R.string.put_suggest_other), text(view, R.id.tv_suggest_5));
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Store.QuestionFeedback lastFeedback() {
        List<Store.QuestionFeedback> sent = TestSupport.server().store().questionFeedbacks();
        // The newest report, or null when none has been stored.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test public void reportIsSentThankedAndClosed() {
        Sessions.login("13900001202");
        // The user's server id, used to check that the report is attributed to the logged-in user.
        String userId = TestSupport.server().store().userByPhone("13900001202").id;
        CollegeEntrancePractiseText screen = start(CollegeEntrancePractiseText.class, "examPointId", "ep01");
        View dialog = openSuggestDialog(screen);
        dialog.findViewById(R.id.tv_suggest_2).performClick();
        EditText edit = (EditText) dialog.findViewById(R.id.tv_suggest_edit);
        StringBuilder tooLong = new StringBuilder();
        // 205 characters, more than the cap. The EditText keeps only SuggestDialog.MAX_TEXT_LENGTH
        // of them.
        for (int i = 0; i < 205; i++) tooLong.append('字');
        edit.setText(tooLong);
        assertEquals(SuggestDialog.MAX_TEXT_LENGTH, edit.getText().length());
        edit.setText("选项C显示不全");
        dialog.findViewById(R.id.tv_suggest_btn).performClick();
        TestSupport.settle();

        Store.QuestionFeedback feedback = lastFeedback();
        // Reason and description each arrive wrapped in brackets. The tapped tv_suggest_2 yields
        // the put_suggest_show text.
        assertEquals("[" + screen.getString(R.string.put_suggest_show) + "]", feedback.reason);
        assertEquals("[选项C显示不全]", feedback.userDescription);
        assertEquals(userId, feedback.userId);
        // The dialog's view was kept earlier, so its text can still be read after the fragment has
        // been removed.
        assertEquals(screen.getString(R.string.put_suggest_success), text(dialog, R.id.tv_feedback_text));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_suggest_edit).getVisibility());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("SuggestDialog"));
    }

    @Test public void openDialogIsRebuiltOnRotation() {
        Sessions.tourist();
        // A tourist session is enough to open the dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayChallengeQuestion.class).putExtra("chapterId", "c10111");
        ActivityController<DayChallengeQuestion> controller = Robolectric.buildActivity(DayChallengeQuestion.class, intent).setup();
        openSuggestDialog(controller.get());
        // recreate destroys the activity and builds a new one, so the dialog is looked up again
        // through controller.get().
        controller.recreate();
        TestSupport.settle();
        SuggestDialog dialog = (SuggestDialog) controller.get().getSupportFragmentManager().findFragmentByTag("SuggestDialog");
        assertNotNull(dialog.getView().findViewById(R.id.tv_suggest_edit));
    }

    @Test public void failedReportOffersRetry() throws IOException {
        Sessions.tourist();
        DayChallengeQuestion screen = start(DayChallengeQuestion.class, "chapterId", "c10111");
        View dialog = openSuggestDialog(screen);
        ((EditText) dialog.findViewById(R.id.tv_suggest_edit)).setText("图片看不清");
        int closedPort;
        // Binding port 0 takes a free port. Closing the socket at once leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String baseUrl = System.getProperty(BASE_URL);
        // The count before sending, used to prove the failed send stored nothing.
        int sent = TestSupport.server().store().questionFeedbacks().size();
        // Only the first send uses the closed port. The finally puts the saved URL back before the
        // retry below.
        System.setProperty(BASE_URL, "http://127.0.0.1:" + closedPort + "/api/v1.3");
        try {
            dialog.findViewById(R.id.tv_suggest_btn).performClick();
            TestSupport.settle();
        } finally {
            System.setProperty(BASE_URL, baseUrl);
        }
        assertEquals(sent, TestSupport.server().store().questionFeedbacks().size());
        assertEquals(screen.getString(R.string.put_suggest_error), text(dialog, R.id.tv_feedback_text));
        assertEquals("重试", text(dialog, R.id.tv_suggest_btn));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("SuggestDialog"));

        // The retry goes to the restored URL and is stored. No reason was tapped in this test, so
        // reason is null while the description is still bracketed.
        dialog.findViewById(R.id.tv_suggest_btn).performClick();
        TestSupport.settle();
        assertNull(lastFeedback().reason);
        assertEquals("[图片看不清]", lastFeedback().userDescription);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("SuggestDialog"));
    }
}
