/*
 * Tests the download button on the course detail screen against the shared download helper and the
 * stored download rows. Each test sets the session and the network first, then opens a course
 * screen through course(), which waits for the player to be ready before any tap. Outcomes are
 * checked through three things: the recorder's event names, the stored row for the video, and the
 * download icon's colour. The centre pixel of the icon is compared with the centre pixel of the
 * expected mipmap. tearDown undoes the system property and the config flag that these tests
 * change, and it destroys every screen they opened.
 */
package com.dorralin.grapecollege.course;

import static com.dorralin.grapecollege.course.CourseScreens.awaitPrepared;
import static com.dorralin.grapecollege.course.CourseScreens.open;
import static com.dorralin.grapecollege.course.CourseScreens.network;
import static course.download.DownloadTestSupport.row;
import static course.download.DownloadTestSupport.stepUntil;
import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.AppConstants;
import course.download.CourseDownloadHelper;
import course.download.DownloadTestSupport;

/**
 * The course screen's download button. Logged in, a course that may be watched downloads
 * its video into the user's row on Wi-Fi, the icon going downloading then downloaded, and a second
 * tap fetches nothing; on mobile data it asks first unless the settings switch allows it; logged
 * out the login screen opens; not bought the buy dialog shows; a failed download resets the icon.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTapTest {
    /**
     * Added to the helper only in the tests that need its events, and removed again in tearDown.
     */
    private final DownloadTestSupport.Recorder recorder = new DownloadTestSupport.Recorder();
    /**
     * Collects every controller created by course(), so that tearDown can destroy each screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After public void tearDown() {
        // Set only by the failure test; clearing it lets later downloads reach the test's video
        // server again.
        System.clearProperty("grapecollege.video.baseUrl");
        // Undoes the settings switch that the mobile data test turns on.
        AppConfig.getInstance().notificationEnabled = false;
        CourseDownloadHelper.getInstance().removeListener(recorder);
        // Takes each screen through pause, stop and destroy, and the settle that follows runs
        // whatever work that queued.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        TestSupport.settle();
    }

    private CourseDetailActivity course(String courseId, String videoId) {
        ActivityController<CourseDetailActivity> screen = open(courseId, videoId);
        screens.add(screen);
        // The tap must come after the video is prepared, which awaitPrepared detects through the
        // seek bar.
        awaitPrepared(screen.get());
        return screen.get();
    }

    @Test public void downloadTapFetchesTheVideoOnceIntoTheUsersRow() throws Exception {
        Sessions.login("13800000111");
        network(true, false);
        // What the home screen does at start: the database, and the downloader's key file.
        CourseDownloadHelper.getInstance().initSecretFile();
        TestSupport.settle();
        // The key file must already hold data before any download starts.
        assertTrue(new File(AppConstants.ROOT_DIR, "encryptedApp.dat").length() > 0);
        CourseDownloadHelper.getInstance().addListener(recorder);

        final CourseDetailActivity screen = course("c004", "v004");
        screen.findViewById(R.id.fl_download).performClick();
        // The downloading icon is caught while the download is still running, and the next line
        // confirms that completion had not been heard yet at that point.
        stepUntil(() -> icon(screen) == colour(R.mipmap.downloading));
        assertFalse(recorder.heard("completion v004"));
        waitUntil(() -> recorder.heard("completion v004") && icon(screen) == colour(R.mipmap.downloaded));

        CourseInfo saved = row("v004");
        assertEquals(DownloadState.STATE_COMPLETE, saved.getDownloadState());
        // Four of the row's fields are joined so that one assertion checks them all: user, title,
        // course and type.
        assertEquals("13800000111 函数的概念 c004 BASIS", saved.getUserId() + " " + saved.getTitle() + " " + saved.getCourseId() + " " + saved.getType());
        // The size recorded in the row matches the bytes on disk.
        assertEquals(saved.getSize(), new File(saved.getSavePath()).length());

        // A second tap: already downloaded, nothing is fetched.
        int heard = recorder.events.size();
        screen.findViewById(R.id.fl_download).performClick();
        TestSupport.settle();
        assertEquals(heard, recorder.events.size());
    }

    @Test public void onMobileDataTheTapAsksFirstUnlessTheSwitchAllowsIt() throws Exception {
        Sessions.login("13800000113");
        network(true, false);
        CourseDownloadHelper.getInstance().addListener(recorder);
        CourseDetailActivity screen = course("c008", "v008");
        // The screen is opened on Wi-Fi and only then switched to mobile data alone, so the tap is
        // the first thing that sees mobile data.
        network(false, true);

        // Cancel: the row waits and a toast says it was added to the offline list.
        screen.findViewById(R.id.fl_download).performClick();
        TestSupport.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_tips),
                ((TextView) dialog(screen).findViewById(R.id.tv_message)).getText().toString());
        // Cancel still stores the row in the waiting state and shows the added-to-offline toast,
        // but no start event is heard.
        dialog(screen).findViewById(R.id.tv_negative).performClick();
        TestSupport.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_download_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadState.STATE_WAIT, row("v008").getDownloadState());
        assertFalse(recorder.heard("start v008"));

        // Download: it starts after all.
        screen.findViewById(R.id.fl_download).performClick();
        TestSupport.settle();
        // The positive button in a second dialog starts the same video, which then runs to
        // completion.
        dialog(screen).findViewById(R.id.tv_positive).performClick();
        waitUntil(() -> recorder.heard("completion v008"));

        // With the settings switch on, no question is asked.
        network(true, false);
        CourseDetailActivity other = course("c012", "v012");
        network(false, true);
        // This config flag is what the test sets to stand for the settings switch that allows
        // mobile data.
        AppConfig.getInstance().notificationEnabled = true;
        other.findViewById(R.id.fl_download).performClick();
        TestSupport.settle();
        // No SimpleDialog fragment means the download started without a question.
        assertNull(other.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
        waitUntil(() -> recorder.heard("completion v012"));
    }

    @Test public void loggedOutOpensLoginNotBoughtShowsTheBuyDialogAndAFailureResetsTheIcon() throws Exception {
        // In a tourist session the tap opens the account screen instead of downloading.
        Sessions.tourist();
        network(true, false);
        CourseDetailActivity screen = course("c004", "v004");
        screen.findViewById(R.id.fl_download).performClick();
        TestSupport.settle();
        // The class is named as a string, and this file takes it off Robolectric's queue of
        // started activities.
        assertEquals("com.dorralin.grapecollege.account.AccountActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Sessions.login("13800000112");
        CourseDetailActivity paid = course("c001", "v001");
        paid.findViewById(R.id.fl_download).performClick();
        TestSupport.settle();
        assertNotNull(paid.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
        // The buy dialog stops the flow before any download row is written.
        assertNull(row("v001"));

        // No video server answers: the row fails and the icon is "download" again.
        CourseDownloadHelper.getInstance().addListener(recorder);
        final CourseDetailActivity free = course("c016", "v016");
        // The video base URL is pointed at loopback port 1, where the test expects nothing to
        // answer. It is set after the screen opened and before the tap.
        System.setProperty("grapecollege.video.baseUrl", "http://127.0.0.1:1/");
        free.findViewById(R.id.fl_download).performClick();
        // The error event and the icon going back to "download" are awaited together, because the
        // icon is updated on the screen's side.
        waitUntil(() -> recorder.heard("error v016") && icon(free) == colour(R.mipmap.download));
        assertEquals(DownloadState.STATE_ERROR, row("v016").getDownloadState());
    }

    private static Dialog dialog(CourseDetailActivity screen) {
        // If no SimpleDialog fragment is present, the cast of null succeeds and the call to
        // getDialog throws a NullPointerException.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SimpleDialog")).getDialog();
    }

    /** The colour of the download icon (the images are solid colours), 0 while none is shown. */
    private static int icon(CourseDetailActivity screen) {
        Drawable shown = ((ImageView) screen.findViewById(R.id.iv_download)).getDrawable();
        // A missing drawable, for which getDrawable gives null, and any non-bitmap drawable both
        // fall into this branch.
        if (!(shown instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Only the centre pixel is sampled, so the size the image is drawn at does not matter.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colour(int mipmap) {
        // The expected colour comes from decoding the same mipmap and sampling its centre the same
        // way.
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), mipmap);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
