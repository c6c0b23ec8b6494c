/*
 * Tests the offline courses screen end to end, using real completed downloads rather than rows
 * written by hand. Two courses are downloaded for one user, one unfinished row is added for that
 * user, and one course is downloaded for a second user; the first user is then logged in again
 * before the screen is built. From there a single test walks the screen in order: the header and
 * the rows, a row tap while online and then while offline, and edit mode deleting one row and then
 * all of them. The same row view is reused across these steps, so each step depends on the state
 * the one before it left behind.
 */
package com.dorralin.grapecollege.course;

import static com.dorralin.grapecollege.course.CourseScreens.network;
import static course.download.DownloadTestSupport.course;
import static course.download.DownloadTestSupport.login;
import static course.download.DownloadTestSupport.row;
import static course.download.DownloadTestSupport.rows;
import static course.download.DownloadTestSupport.unfinished;
import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import com.dorralin.grapecollege.course.fragment.OffLineCouseFragment;
import com.garletix.qsbase.mvp.QsViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import course.download.CourseDownloadHelper;
import course.download.DownloadTestSupport;

/**
 * The offline courses screen (from the "me" tab) lists this user's finished downloads with
 * their length and size under the "downloading (n)" header; a row plays the file offline or opens
 * the course; edit deletes rows and files; with nothing left the empty view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownLoadActivityTest {
    /**
     * Listens to the download helper so the test can wait for completion events; it is detached in
     * tearDown because the helper is a shared instance that outlives the test.
     */
    private final DownloadTestSupport.Recorder recorder = new DownloadTestSupport.Recorder();

    @After public void tearDown() {
        // Without this, the recorder would keep hearing events from downloads started by later
        // tests.
        CourseDownloadHelper.getInstance().removeListener(recorder);
    }

    @Test public void listsFinishedDownloadsPlaysOfflineAndDeletes() throws Exception {
        login("13800000301");
        network(true, false);
        CourseDownloadHelper.getInstance().startDownloadWithListener(course("vid-off-1", "三角函数"), recorder);
        CourseDownloadHelper.getInstance().startDownloadWithListener(course("v002", "平面向量"), recorder);
        // Both downloads must finish before the user switches, so both completed rows belong to
        // 13800000301.
        waitUntil(() -> recorder.heard("completion vid-off-1") && recorder.heard("completion v002"));
        // This is the single unfinished row of this user, which is why the header reads "(1)" and
        // shows 40KB of progress below.
        unfinished("vid-off-3", DownloadState.STATE_WAIT, 40, 301003L, null);
        login("13800000399"); // another user's download is not listed
        CourseDownloadHelper.getInstance().startDownloadWithListener(course("vid-off-9", "别人的课"), recorder);
        waitUntil(() -> recorder.heard("completion vid-off-9"));
        // The screen is built after switching back, so it lists only this user's two completed
        // rows.
        login("13800000301");

        CourseDownLoadActivity activity = Robolectric.buildActivity(CourseDownLoadActivity.class).setup().get();
        TestSupport.settle();
        // The list lives in a fragment that is looked up by its tag, and its root view is used to
        // find the row and footer widgets.
        OffLineCouseFragment fragment = (OffLineCouseFragment) activity.getSupportFragmentManager().findFragmentByTag("OffLineCouseFragment");
        View screen = fragment.getView();
        assertEquals("离线课程", text(activity.findViewById(R.id.tv_title)));
        assertEquals("正在下载(1)", text(screen.findViewById(R.id.tv_downing_num)));
        // Progress and total are separate TextViews, joined here so that one assertion covers
        // both.
        assertEquals("40KB/100KB", text(screen.findViewById(R.id.tv_progress)) + text(screen.findViewById(R.id.tv_total_size)));

        List<View> rows = rows(screen, R.id.rl_offline);
        assertEquals(2, rows.size());
        // The tests do not fix the row order, so the 平面向量 row is picked by its name.
        View vector = rows.get(text(rows.get(0).findViewById(R.id.tv_couse_name)).equals("平面向量") ? 0 : 1);
        CourseInfo saved = row("v002");
        // The expected text is built from the saved row's size rather than from a constant, so it
        // follows whatever the download actually wrote.
        assertEquals(saved.getSize() / 1024 + "KB", text(vector.findViewById(R.id.tv_total_size)));
        // The length is shown as zero-padded minutes followed by ' and seconds followed by ''.
        assertEquals("09'14''", text(vector.findViewById(R.id.tv_duration)));

        // Online, a row opens the course; offline it plays the downloaded file full screen.
        vector.performClick();
        TestSupport.settle();
        // Robolectric queues the activities that have been started, and each call here takes the
        // next one off that queue.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("course-v002", open.getStringExtra("bundle_key_course_id"));
        // With both Wi-Fi and mobile data off, the same row tap switches from opening the course
        // to playing the downloaded file.
        network(false, false);
        vector.performClick();
        TestSupport.settle();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseFullScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v002 BASIS", play.getStringExtra("bundle_key_video_id") + " " + play.getStringExtra("bundle_key_video_type"));

        // Edit: pick one row and delete it with its file.
        activity.findViewById(R.id.iv_edit).performClick();
        TestSupport.settle();
        // The edit footer appears, and the title button's text turns to cancel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_foot_2_tv).getVisibility());
        assertEquals("取消", text(activity.findViewById(R.id.tv_edit)));
        // In edit mode a row tap selects the row instead of opening it.
        vector.performClick();
        TestSupport.settle();
        assertEquals("删除(1)", text(screen.findViewById(R.id.tv_right)));
        screen.findViewById(R.id.tv_right).performClick();
        TestSupport.settle();
        assertNull(row("v002"));
        // saved was read before the delete, so its save path is still known and the file can be
        // checked.
        assertFalse(new File(saved.getSavePath()).exists());
        assertEquals(1, rows(screen, R.id.rl_offline).size());

        // Select all and delete: the empty view.
        screen.findViewById(R.id.tv_left).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        TestSupport.settle();
        assertEquals(0, rows(screen, R.id.rl_offline).size());
        assertEquals(QsViewHelper.STATE_EMPTY, fragment.currentViewState());
        assertEquals("暂无离线课程", text(screen.findViewById(R.id.tv_empty)));
        // Besides the view, the helper's list of completed courses is empty, which shows the
        // deletes reached the stored rows.
        assertTrue(CourseDownloadHelper.getInstance().getCompletedCourses().isEmpty());
    }

    /**
     * Any view that is not a TextView fails here with a ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
