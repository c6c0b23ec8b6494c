/*
 * Tests the downloads-in-progress list on CourseDownLoadActivity, reached by tapping the
 * downloading header of the offline courses. Unfinished rows are stored first, and then
 * openDownloading builds the screen, attaches the recorder and opens the list. A 1 s guard ignores
 * taps that come too close together. Because of that, taps that must count go through tapLater,
 * which moves the system clock 1.1 s first, while a plain performClick right after a tap shows the
 * ignored case. When the last row finishes or is deleted, the fragment is popped and the offline
 * courses list shows again.
 */
package com.dorralin.grapecollege.course.fragment;

import static com.dorralin.grapecollege.course.CourseScreens.network;
import static course.download.DownloadTestSupport.login;
import static course.download.DownloadTestSupport.row;
import static course.download.DownloadTestSupport.stepUntil;
import static course.download.DownloadTestSupport.unfinished;
import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import com.dorralin.grapecollege.course.CourseDownLoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import course.download.CourseDownloadHelper;
import course.download.DownloadTestSupport;

/**
 * The downloads in progress, opened from the offline courses header: state and progress per
 * row, a tap resumes a row and keeps a downloading one on, start all / pause all, taps closer than
 * 1 s ignored, edit and delete; the last row gone, the screen goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadingFragmentTest {
    /**
     * The recorder is attached in openDownloading after the screen is built, and removed in
     * tearDown because the helper is shared.
     */
    private final DownloadTestSupport.Recorder recorder = new DownloadTestSupport.Recorder();
    /**
     * Set by openDownloading; the tests use it for the title, the back stack and the offline
     * fragment.
     */
    private CourseDownLoadActivity activity;

    @Before public void setUp() {
        // Taps of earlier tests of this process may lie later on the clock than this test's start.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    @After public void tearDown() {
        CourseDownloadHelper.getInstance().removeListener(recorder);
    }

    @Test public void rowsResumePauseAndStartAllUntilTheListEmpties() throws Exception {
        login("13800000201");
        network(true, false);
        unfinished("vid-dl-1", DownloadState.STATE_PAUSE, 40, 201001L, null);
        unfinished("vid-dl-2", DownloadState.STATE_ERROR, 0, 201002L, null);
        // The three rows are paused with 40 KB done, failed with none, and waiting with none, and
        // the screen must show each one its own way.
        unfinished("vid-dl-3", DownloadState.STATE_WAIT, 0, 201003L, null);
        View screen = openDownloading();

        List<View> rows = rowsOf(screen);
        assertEquals(3, rows.size());
        View first = rowOf(rows, "vid-dl-1");
        // The state, the progress and the total are read from three views and joined into one
        // string.
        assertEquals("已暂停 40KB/100KB", text(first, R.id.tv_state) + " " + text(first, R.id.tv_progress_size) + text(first, R.id.tv_total_size));
        assertEquals("下载失败", text(rowOf(rows, "vid-dl-2"), R.id.tv_state));

        // A tap resumes the row; finished, it leaves the list.
        first.performClick();
        // The resumed row runs to completion and then drops off the list, leaving two rows.
        waitUntil(() -> recorder.heard("completion vid-dl-1"));
        TestSupport.settle();
        assertEquals(DownloadState.STATE_COMPLETE, row("vid-dl-1").getDownloadState());
        assertEquals(2, rowsOf(screen).size());

        // A tap starts the failed row; the next (a second later) keeps it on until it finishes.
        View second = rowOf(rowsOf(screen), "vid-dl-2");
        tapLater(second);
        // The second tap is made only once progress is heard, so it lands on a row that is
        // downloading.
        stepUntil(() -> recorder.heard("progress vid-dl-2"));
        tapLater(second);
        waitUntil(() -> recorder.heard("completion vid-dl-2"));
        // Tapping a row that is already downloading keeps it running, so no stop event is heard.
        assertFalse(recorder.heard("stop vid-dl-2"));
        TestSupport.settle();
        assertEquals(1, rowsOf(screen).size());

        // Start all (a second tap at once is ignored), pause all, start all until nothing is left.
        TextView startPause = (TextView) screen.findViewById(R.id.tv_start_pause);
        tapLater(startPause);
        // This plain click comes at once after the last one, inside the 1 s guard, so it is
        // ignored and the label still reads pause all.
        startPause.performClick();
        assertEquals("全部暂停", startPause.getText().toString());
        stepUntil(() -> recorder.heard("progress vid-dl-3"));
        tapLater(startPause);
        assertEquals("全部开始", startPause.getText().toString());
        waitUntil(() -> recorder.heard("stop vid-dl-3"));
        // Pause all stores the row as paused.
        assertEquals(DownloadState.STATE_PAUSE, row("vid-dl-3").getDownloadState());
        tapLater(startPause);
        waitUntil(() -> recorder.heard("completion vid-dl-3"));
        TestSupport.settle();
        // When the last row completes, the fragment is popped and the title goes back to the
        // offline courses.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("离线课程", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The helper has no uncompleted downloads left.
        assertTrue(CourseDownloadHelper.getInstance().getUncompletedCourses().isEmpty());
    }

    @Test public void deletingTheLastRowRemovesTaskRowAndFileAndGoesBack() throws Exception {
        login("13800000202");
        network(true, false);
        File part = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vid-dl-9_SD.mp4");
        try (FileOutputStream out = new FileOutputStream(part)) {
            // A 4096-byte part file stands in for the partly downloaded data, and the row points
            // at it.
            out.write(new byte[4096]);
        }
        unfinished("vid-dl-9", DownloadState.STATE_PAUSE, 4, 202009L, part.getPath());
        View screen = openDownloading();

        activity.findViewById(R.id.iv_edit).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_foot_2_tv).getVisibility());
        View only = rowOf(rowsOf(screen), "vid-dl-9");
        assertEquals(View.VISIBLE, only.findViewById(R.id.cb_delete).getVisibility());
        // In edit mode a row tap ticks its check box, and the right footer button deletes the
        // ticked rows.
        only.performClick();
        screen.findViewById(R.id.tv_right).performClick();
        TestSupport.settle();

        assertNull(row("vid-dl-9"));
        // The delete removes both the row and the part file at its save path.
        assertFalse(part.exists());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        OffLineCouseFragment offline = (OffLineCouseFragment) activity.getSupportFragmentManager().findFragmentByTag("OffLineCouseFragment");
        // Back on the offline courses, the header count is now zero.
        assertEquals("正在下载(0)", ((TextView) offline.getView().findViewById(R.id.tv_downing_num)).getText().toString());
    }

    /** The user opens the offline courses and taps the "downloading" header. */
    private View openDownloading() {
        activity = Robolectric.buildActivity(CourseDownLoadActivity.class).setup().get();
        TestSupport.settle();
        // The recorder is attached after the screen is built, and only this test file attaches it
        // this way.
        CourseDownloadHelper.getInstance().addListener(recorder);
        OffLineCouseFragment offline = (OffLineCouseFragment) activity.getSupportFragmentManager().findFragmentByTag("OffLineCouseFragment");
        offline.getView().findViewById(R.id.ll_downloading).performClick();
        TestSupport.settle();
        assertEquals("正在下载", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The downloading fragment is looked up by its tag once it has been added.
        return activity.getSupportFragmentManager().findFragmentByTag("DownLoadingFragment").getView();
    }

    /** Taps a second after the last tap, past the 1 s guard (the clock moves, nothing else runs). */
    private static void tapLater(View view) {
        // 1100 ms is more than the 1 s guard, so this tap is never ignored.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
    }

    private static List<View> rowsOf(View screen) {
        return DownloadTestSupport.rows(screen, R.id.rl_downloading);
    }

    private static View rowOf(List<View> rows, String vid) {
        for (View row : rows) {
            // The row name reads "课 " followed by the video id, which is how the rows are found.
            if (text(row, R.id.tv_couse_name).equals("课 " + vid)) return row;
        }
        // A missing row fails the test here, with the video id in the message.
        throw new AssertionError("no row " + vid);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
