/*
 * Drives DownloadHelper through a real update. The update check runs on a background thread and
 * shows the update dialog; its positive button starts the APK download, and the test then waits
 * for the open notification and the installer intent. The same helper is then given a duplicate
 * URL, a missing file, a closed port and a blocked folder, and each must end in a toast or a
 * failed notification. The version added to the server store is removed after the test, so later
 * tests see only the current version.
 */
package app.download2;

import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import apiserver.ApiServer;
import apiserver.Store;
import app.config.AppConstants;
import app.util.AppUpdateUtils;
import app.util.CommonUtils;

/**
 * The update dialog's "update" fetches the APK that the update entry names, with its
 * progress in a notification, then the "open" notification and the installer; and the checks of
 * the download: the same URL while it runs, an error answer, no answer, a folder that can't be
 * made, and the same URL again once it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private Store.AppVersion version;

    @After public void removeTheVersion() {
        TestSupport.server().store().removeVersion(version);
    }

    @Test public void updateDownloadsTheApkWithNotificationsAndRefusesWhatItCannotDo() throws Exception {
        ApiServer server = TestSupport.server();
        // Files are served from the server root, so the API path is cut from the base URL.
        String root = server.baseUrl().replace("/api/v1.3", "");
        version = new Store.AppVersion();
        version.versionCode = 7;
        version.downloadUrl = root + "/apk/grapecollege-1.4.0.apk";
        version.updateTitle = "1.4.0 新版本";
        server.store().addVersion(version);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        checkUpdateAndTapUpdate(activity);
        final String open = app.getString(R.string.click_open, "grapecollege-1.4.0.apk");
        // The download completes asynchronously, so the test waits until both the open
        // notification and a started installer are present.
        waitUntil(() -> notifications(notifications, open) == 1 && shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a content URI under the app's provider authority,
        // with the APK MIME type.
        assertEquals("com.dorralin.grapecollege.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/grapecollege-1.4.0.apk"));
        File apk = new File(saveBase(app), AppConstants.DOWNLOAD_DIR + "/grapecollege-1.4.0.apk");
        // The server's APK body is 65536 bytes, so matching that length shows the whole file was
        // written.
        assertEquals(64 * 1024, apk.length());

        // The same URL while it still downloads: refused with a toast.
        DownloadHelper.getInstance().createBuilder().setUrl(root + "/videos/v001.mp4").start();
        // Started immediately after the first download of the same URL, before that one can
        // finish, so this second one is refused.
        DownloadHelper.getInstance().createBuilder().setUrl(root + "/videos/v001.mp4").start();
        TestSupport.settle();
        assertEquals(app.getString(R.string.already_download_in), ShadowToast.getTextOfLatestToast());

        // An error answer (the server has no such file): the "failed" notification, no file.
        String failed = app.getString(R.string.download_fail);
        DownloadHelper.getInstance().createBuilder().setShowNotification(true).setUrl(root + "/missing.apk").start();
        waitUntil(() -> notifications(notifications, failed) == 1);
        assertFalse(new File(saveBase(app), AppConstants.DOWNLOAD_DIR + "/missing.apk").exists());

        // No answer at all (nothing listens on the port): "failed" as well.
        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DownloadHelper.getInstance().createBuilder().setShowNotification(true).setUrl("http://127.0.0.1:" + closedPort + "/x.apk").start();
        // The count reaches 2 because the failure notification of the missing file is still shown.
        waitUntil(() -> notifications(notifications, failed) == 2);

        // The folder can't be made where a file is in the way.
        File blocker = new File(saveBase(app), "blocker");
        // A plain file named blocker prevents the blocker/apk folder from being created beneath
        // it.
        assertTrue(blocker.createNewFile());
        DownloadHelper.getInstance().createBuilder().setDirName("blocker/apk").setUrl(root + "/apk/other.apk").start();
        TestSupport.settle();
        assertEquals(app.getString(R.string.make_dir_fail), ShadowToast.getTextOfLatestToast());

        // The update's URL again, its first download long done: fetched and opened again.
        checkUpdateAndTapUpdate(activity);
        waitUntil(() -> notifications(notifications, open) == 2 && shadowOf(app).peekNextStartedActivity() != null);
        // The second download under the same name yields the same content URI as the first.
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    /** AppUpdateUtils.checkUpdate runs off the main thread, as its callers run it. */
    private static void checkUpdateAndTapUpdate(FragmentActivity activity) throws Exception {
        // Run on its own thread and joined, so the check has finished before settle runs the main
        // thread's queued dialog work.
        Thread check = new Thread(() -> AppUpdateUtils.checkUpdate(true));
        check.start();
        check.join();
        TestSupport.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        TestSupport.settle();
    }

    private static File saveBase(Application app) {
        // The root under which the test expects downloads: external storage when an SD card is
        // mounted, otherwise the app's files folder.
        return CommonUtils.isSdCardMounted() ? Environment.getExternalStorageDirectory() : app.getFilesDir();
    }

    private static int notifications(NotificationManager manager, String title) {
        int count = 0;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", so a notification without
            // a title is skipped instead of throwing.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) count++;
        }
        return count;
    }
}
