package app.download2;

import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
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

import apiserver.ApiServer;
import apiserver.Store;
import app.config.AppConstants;
import app.util.AppUpdateUtils;
import app.util.CommonUtils;

/**
 * Job 6: the update dialog's "update" fetches the APK that the update entry names, with its
 * progress in a notification, then the "open" notification and the installer; and the checks of
 * the download: the same URL twice, an empty answer, a folder that can't be made.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private Store.AppVersion version;

    @After public void removeTheVersion() {
        TestSupport.server().store().removeVersion(version);
    }

    @Test public void updateDownloadsTheApkWithNotificationsAndRefusesWhatItCannotDo() throws Exception {
        ApiServer server = TestSupport.server();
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
        waitUntil(() -> hasNotification(notifications, open) && shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dorralin.grapecollege.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/grapecollege-1.4.0.apk"));
        File apk = new File(saveBase(app), AppConstants.DOWNLOAD_DIR + "/grapecollege-1.4.0.apk");
        assertEquals(64 * 1024, apk.length());

        // The same URL again: refused with a toast.
        checkUpdateAndTapUpdate(activity);
        assertEquals(app.getString(R.string.already_download_in), ShadowToast.getTextOfLatestToast());

        // An empty answer (the server has no such file): the "failed" notification.
        DownloadHelper.getInstance().createBuilder().setShowNotification(true).setUrl(root + "/apk/missing.apk").start();
        waitUntil(() -> hasNotification(notifications, app.getString(R.string.download_fail)));

        // The folder can't be made where a file is in the way.
        File blocker = new File(saveBase(app), "blocker");
        assertTrue(blocker.createNewFile());
        DownloadHelper.getInstance().createBuilder().setDirName("blocker/apk").setUrl(root + "/apk/other.apk").start();
        TestSupport.settle();
        assertEquals(app.getString(R.string.make_dir_fail), ShadowToast.getTextOfLatestToast());
    }

    /** AppUpdateUtils.checkUpdate runs off the main thread, as its callers run it. */
    private static void checkUpdateAndTapUpdate(FragmentActivity activity) throws Exception {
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
        return CommonUtils.isSdCardMounted() ? Environment.getExternalStorageDirectory() : app.getFilesDir();
    }

    private static boolean hasNotification(NotificationManager manager, String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
        }
        return false;
    }
}
