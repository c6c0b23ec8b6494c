/*
 * Tests the course tab under the player on CourseDetailActivity opened for c004. The test checks
 * the tab's fields against the test store, opens the recommended course and the teacher from the
 * tab, and sends a suggestion, which the store records. It then points the API base URL at a port
 * where nothing answers and checks that the dialog stays open with a retry button and an error
 * text. The screen is kept in a field so tearDown can destroy it after the test.
 */
package com.dorralin.grapecollege.course.fragment;

import static com.dorralin.grapecollege.course.CourseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.dialog.SuggestDialog;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.course.CourseScreens;
import com.dorralin.grapecollege.course.CourseTeacherInfoActivity;
import com.dorralin.grapecollege.pay.PayFlows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.Store;

/**
 * The course tab under the player: introduction, teacher, exam-point stats, recommended courses
 * and the suggestion dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoFragmentTest {
    /**
     * Set by the test and destroyed in tearDown, so the test must assign it before anything can
     * fail.
     */
    private ActivityController<CourseDetailActivity> screen;

    @After public void tearDown() {
        screen.pause().stop().destroy();
        TestSupport.settle();
    }

    /**
     * Opens the dialog, types the text and sends it. The dialog is returned even when sending
     * fails, so its view can still be checked.
     */
    private SuggestDialog suggest(CourseDetailActivity activity, String text) {
        activity.findViewById(R.id.tv_course_suggest).performClick();
        TestSupport.settle();
        SuggestDialog dialog = (SuggestDialog) activity.getSupportFragmentManager().findFragmentByTag("SuggestDialog");
        ((EditText) dialog.getView().findViewById(R.id.tv_suggest_edit)).setText(text);
        dialog.getView().findViewById(R.id.tv_suggest_btn).performClick();
        TestSupport.settle();
        return dialog;
    }

    @Test public void courseTabShowsTheCourseAndTakesSuggestions() {
        Store store = TestSupport.server().store();
        Sessions.login("13900009006");
        CourseScreens.network(true, false);
        screen = CourseScreens.open("c004", "v004");
        CourseDetailActivity activity = screen.get();
        // The tab is a fragment that is looked up by its tag, and its data holds the recommended
        // courses.
        CourseVideoFragment tab = (CourseVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("CourseVideoFragment");

        assertEquals(store.course("c004").introduction, text(activity, R.id.tv_course_introduce));
        assertEquals("王明", text(activity, R.id.tv_course_teacher));
        assertEquals("特级教师 北京市第一中学", text(activity, R.id.tv_course_teacher_post));
        assertTrue(text(activity, R.id.tv_course_stats).length() > 0);
        // The response model is fully qualified, so it is not mixed up with the database's
        // CourseInfo.
        List<app.response.CourseInfo> recommended = tab.getData();
        assertEquals(2, recommended.size());
        assertEquals("c001", recommended.get(0).id);

        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.qs_recycler_view);
        // Measuring and laying out the list makes it bind its rows; without this,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        PayFlows.startedClasses();
        // Adapter position 1 opens c001, which is the first recommended course.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent row = PayFlows.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("c001", row.getStringExtra("bundle_key_course_id"));
        activity.findViewById(R.id.ll_course_teacher).performClick();
        Intent teacher = PayFlows.nextStarted();
        assertEquals(CourseTeacherInfoActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("t01", teacher.getStringExtra("bundle_key_teacher_id"));

        int before = store.courseFeedbacks().size();
        // Each send adds one feedback entry to the store, so its index is the old count.
        suggest(activity, "声音有点小");
        assertEquals(before + 1, store.courseFeedbacks().size());
        Store.CourseFeedback sent = store.courseFeedbacks().get(before);
        assertEquals("c004", sent.courseId);
        // The store receives the text wrapped in brackets.
        assertEquals("[声音有点小]", sent.reason);
        // After a successful send, the dialog is dismissed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SuggestDialog"));

        // an error of the feedback request leaves the dialog open to retry
        System.setProperty("grapecollege.api.baseUrl", "http://127.0.0.1:1/api/v1.3");
        try {
            SuggestDialog failed = suggest(activity, "画面卡顿");
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SuggestDialog"));
            View view = failed.getView();
            assertEquals("重试", ((TextView) view.findViewById(R.id.tv_suggest_btn)).getText().toString());
            assertEquals(activity.getString(R.string.put_suggest_error), ((TextView) view.findViewById(R.id.tv_feedback_text)).getText().toString());
        } finally {
            // This call runs whether or not the assertions inside the try pass.
            TestSupport.server();
        }
        // The failed request added no feedback to the store.
        assertEquals(before + 1, store.courseFeedbacks().size());
    }
}
