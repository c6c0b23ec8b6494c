package course.download;

import static course.download.DownloadTestSupport.course;
import static course.download.DownloadTestSupport.login;
import static course.download.DownloadTestSupport.network;
import static course.download.DownloadTestSupport.row;
import static course.download.DownloadTestSupport.stepUntil;
import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;

import app.config.AppConstants;
import app.db.CourseDownloadManager;
import app.util.LoginUtils;

/**
 * Job 1 (download a course's video, as the course screen's download button calls it) and job 5
 * (logout stops the downloads; unfinished rows are paused at the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadHelperTest {
    private final DownloadTestSupport.Recorder recorder = new DownloadTestSupport.Recorder();
    private final CourseDownloadHelper helper = CourseDownloadHelper.getInstance();

    @After public void tearDown() {
        helper.removeListener(recorder);
        System.clearProperty("grapecollege.video.baseUrl");
    }

    @Test public void onWifiTheVideoIsDownloadedIntoTheUsersRowAndNotFetchedAgain() throws Exception {
        login("13800000101");
        network(true, false);
        // What the home screen does at start: the database, and the downloader's key file.
        helper.initSecretFile();
        TestSupport.settle();
        assertTrue(new File(AppConstants.ROOT_DIR, "encryptedApp.dat").length() > 0);

        helper.startDownloadWithListener(course("vid-wifi-1", "函数的概念"), recorder);
        waitUntil(() -> recorder.heard("completion vid-wifi-1"));

        assertEquals("start vid-wifi-1", recorder.events.get(0));
        assertTrue(recorder.heard("progress vid-wifi-1"));
        CourseInfo saved = row("vid-wifi-1");
        assertEquals(DownloadState.STATE_COMPLETE, saved.getDownloadState());
        assertEquals(100, saved.getProgress());
        assertEquals("13800000101", saved.getUserId());
        assertEquals("函数的概念", saved.getTitle());
        File file = new File(saved.getSavePath());
        assertTrue(file.getPath().contains("/video_math/"));
        assertEquals(saved.getSize(), file.length());
        assertTrue(file.length() >= 96 * 1024);
        assertTrue(helper.isDownloaded("vid-wifi-1"));
        assertEquals(1, helper.getCompletedCourses().size());

        // A second tap: the listener hears completion at once and nothing is fetched.
        DownloadTestSupport.Recorder again = new DownloadTestSupport.Recorder();
        helper.startDownloadWithListener(course("vid-wifi-1", "函数的概念"), again);
        assertTrue(again.heard("completion vid-wifi-1"));
        TestSupport.settle();
        assertFalse(again.heard("start vid-wifi-1"));
        helper.removeListener(again);
    }

    @Test public void onMobileDataItAsksFirstUnlessTheSwitchAllowsIt() throws Exception {
        login("13800000102");
        network(false, true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Cancel: the row waits and a toast says it was added to the offline list.
        helper.startDownloadWithListener(course("vid-mobile-1", "集合"), recorder);
        TestSupport.settle();
        clickDialogButton(activity, R.id.tv_negative);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_download_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadState.STATE_WAIT, row("vid-mobile-1").getDownloadState());
        assertTrue(recorder.heard("wait vid-mobile-1"));
        assertFalse(recorder.heard("start vid-mobile-1"));

        // Download: it starts after all.
        helper.startDownloadWithListener(course("vid-mobile-1", "集合"), recorder);
        TestSupport.settle();
        clickDialogButton(activity, R.id.tv_positive);
        waitUntil(() -> recorder.heard("completion vid-mobile-1"));

        // With the settings switch on, no question is asked.
        app.config.AppConfig.getInstance().notificationEnabled = true;
        helper.startDownloadWithListener(course("vid-mobile-2", "子集"), recorder);
        TestSupport.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
        waitUntil(() -> recorder.heard("completion vid-mobile-2"));
    }

    @Test public void refusedWhenLoggedOutIgnoredWhileDownloadingAndFailedWithoutServer() throws Exception {
        // Logged out: nothing happens.
        login("13800000103");
        app.config.AppConfig.getInstance().userToken = null;
        network(true, false);
        helper.startDownloadWithListener(course("vid-check-1", "交集"), recorder);
        TestSupport.settle();
        assertTrue(recorder.events.isEmpty());
        login("13800000103");
        assertNull(row("vid-check-1"));

        // A second tap while it downloads is ignored: one start, one fetch.
        helper.startDownloadWithListener(course("vid-check-1", "交集"), recorder);
        stepUntil(() -> recorder.heard("progress vid-check-1"));
        DownloadTestSupport.Recorder second = new DownloadTestSupport.Recorder();
        helper.startDownloadWithListener(course("vid-check-1", "交集"), second);
        waitUntil(() -> recorder.heard("completion vid-check-1"));
        // The helper's own start and the downloader's; a second enqueue would add more.
        assertEquals(2, recorder.count("start vid-check-1"));
        assertFalse(second.heard("start vid-check-1"));
        assertTrue(second.heard("completion vid-check-1"));
        helper.removeListener(second);

        // No video server answers: the row ends in error.
        System.setProperty("grapecollege.video.baseUrl", "http://127.0.0.1:1/");
        helper.startDownloadWithListener(course("vid-check-2", "并集"), recorder);
        waitUntil(() -> recorder.heard("error vid-check-2"));
        assertEquals(DownloadState.STATE_ERROR, row("vid-check-2").getDownloadState());
        assertFalse(helper.isDownloaded("vid-check-2"));
    }

    @Test public void logoutStopsTheDownloadAndTheNextStartPausesItsRow() throws Exception {
        login("13800000105");
        network(true, false);
        helper.startDownloadWithListener(course("vid-logout-1", "数列"), recorder);
        stepUntil(() -> recorder.heard("progress vid-logout-1"));

        assertTrue(LoginUtils.logout());
        TestSupport.settle();
        Thread.sleep(300);
        TestSupport.settle();
        assertFalse(recorder.heard("completion vid-logout-1"));

        login("13800000105");
        CourseInfo left = row("vid-logout-1");
        assertEquals(DownloadState.STATE_DOWNLOADING, left.getDownloadState());
        assertTrue(new File(left.getSavePath()).length() < left.getSize());

        // The next start of the app makes the download table anew, which pauses the row.
        Constructor<CourseDownloadManager> start = CourseDownloadManager.class.getDeclaredConstructor();
        start.setAccessible(true);
        start.newInstance();
        assertEquals(DownloadState.STATE_PAUSE, row("vid-logout-1").getDownloadState());
        assertNotNull(helper.getUncompletedCourses());
        assertEquals(1, helper.getUncompletedCourses().size());
    }

    private static void clickDialogButton(FragmentActivity activity, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(id).performClick();
        TestSupport.settle();
    }
}
