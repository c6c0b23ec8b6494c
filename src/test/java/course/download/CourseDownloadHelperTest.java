/*
 * Drives the shared CourseDownloadHelper singleton through logout. It logs in, starts one download
 * and steps the main looper until the first progress event, so the file is partly written. It then
 * logs out, waits and logs the same user back in. The test checks that the row is still marked
 * downloading and that the file stayed short of its size. Finally it builds CourseDownloadManager
 * again by reflection, standing for the next app start, and expects that row to be paused and
 * counted as unfinished.
 */
package course.download;

import static com.dorralin.grapecollege.course.CourseScreens.network;
import static course.download.DownloadTestSupport.course;
import static course.download.DownloadTestSupport.login;
import static course.download.DownloadTestSupport.row;
import static course.download.DownloadTestSupport.stepUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;

import app.db.CourseDownloadManager;
import app.util.LoginUtils;

/**
 * Logout stops the downloads, and the next start pauses the rows left unfinished.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadHelperTest {
    private final DownloadTestSupport.Recorder recorder = new DownloadTestSupport.Recorder();
    /**
     * A singleton that outlives the test, so tearDown must remove the recorder or later tests
     * would keep feeding it.
     */
    private final CourseDownloadHelper helper = CourseDownloadHelper.getInstance();

    @After public void tearDown() {
        helper.removeListener(recorder);
    }

    @Test public void logoutStopsTheDownloadAndTheNextStartPausesItsRow() throws Exception {
        // Rows are kept per user, so the same phone is used again after logout to see this row.
        login("13800000105");
        network(true, false);
        helper.startDownloadWithListener(course("vid-logout-1", "数列"), recorder);
        // stepUntil returns on the first progress event, so the download is caught partway rather
        // than finished.
        stepUntil(() -> recorder.heard("progress vid-logout-1"));

        assertTrue(LoginUtils.logout());
        Thread.sleep(1000); // long enough for the whole file, had the download gone on
        TestSupport.settle();
        // Logging back in as the same user lets row() find the row written before logout.
        login("13800000105");
        CourseInfo left = row("vid-logout-1");
        // The row keeps STATE_DOWNLOADING although nothing downloads any more; only the state left
        // by logout is checked here.
        assertEquals(DownloadState.STATE_DOWNLOADING, left.getDownloadState());
        // A saved file shorter than the size shows the transfer stopped at logout and did not go
        // on during the sleep.
        assertTrue(new File(left.getSavePath()).length() < left.getSize());

        // The next start of the app makes the download table anew, which pauses the row.
        Constructor<CourseDownloadManager> start = CourseDownloadManager.class.getDeclaredConstructor();
        // The constructor is private; the new instance is used only for what its construction does
        // to the table.
        start.setAccessible(true);
        start.newInstance();
        assertEquals(DownloadState.STATE_PAUSE, row("vid-logout-1").getDownloadState());
        // The paused row still counts as unfinished and is this user's only one.
        assertEquals(1, helper.getUncompletedCourses().size());
    }
}
