/*
 * Checks the server for a newer app build and, when one exists, shows an update dialog whose
 * update button starts an APK download. checkUpdate makes a blocking API call, so it must run off
 * the main thread. It compares the returned versionCode with AppConstants.APP_VERSION_CODE through
 * isNewerVersion. Both dialog variants send button presses to downloadUpdate, which acts only on
 * button id 1. A user-started check that finds no newer version shows a toast instead.
 */
package app.util;

import android.os.Looper;
import android.text.TextUtils;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.dorralin.grapecollege.common.dialog.SimpleDialog;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.api.AppApi;
import app.config.AppConstants;
import app.download2.DownloadHelper;
import app.response.AppUpdateResponse;

/**
 * check the app is new version
 * running in subThread
 */

public class AppUpdateUtils {
    /**
     * isClickCheck marks a check the user started. Only then is the latest-version toast shown, so
     * background checks stay silent when there is nothing new.
     */
    public static void checkUpdate(boolean isClickCheck) {
        // Compares the calling thread with the main looper's thread. The checkUpdate request below
        // is synchronous and would block the UI, so the method throws a RuntimeException at once
        // instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("不能在主线程更新App");
        }
        // Blocking request whose response may be null; isNewerVersion treats null as no update.
        final AppUpdateResponse modelUpdate = QsHelper.getInstance().getHttpHelper().create(AppApi.class).checkUpdate();
        L.i("AppUpdateUtils", "当前版本：" + AppConstants.APP_VERSION_CODE + "   modelUpdate：" + (modelUpdate == null ? "null" : modelUpdate.toString()));
        if (isNewerVersion(modelUpdate)) {
            // Forced updates get only the update button (id 1) and are built with
            // setCancelable(false). The optional branch adds a cancel button with id 2, which
            // downloadUpdate ignores.
            if (modelUpdate.isForcedUpdate) {
                SimpleDialog.builder()
                        .setTitle(modelUpdate.updateTitle)
                        .setMessage(QsHelper.getInstance().getString(R.string.update_app))
                        .setPositiveButton(1, QsHelper.getInstance().getString(R.string.update))
                        .setCancelable(false)
                        .setListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                downloadUpdate(which, modelUpdate);
                            }
                        })
                        .show();
            } else {
                SimpleDialog.builder()
                        .setTitle(modelUpdate.updateTitle)
                        .setMessage(QsHelper.getInstance().getString(R.string.update_app))
                        .setPositiveButton(1, QsHelper.getInstance().getString(R.string.update))
                        .setNegativeButton(2, QsHelper.getInstance().getString(R.string.cancel))
                        .setCancelable(true)
                        .setListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                downloadUpdate(which, modelUpdate);
                            }
                        })
                        .show();
            }
        } else if (isClickCheck) {
            QsToast.show(QsHelper.getInstance().getString(R.string.last_version_at_this_time));
        }
    }

    /**
     * True only for a non-null response whose versionCode is a non-empty numeric string greater
     * than the local code. For example, "12" against a local 11 gives true and "11" gives false.
     * The numeric check runs before parseInt so that text that is not a number never reaches the
     * parser.
     */
    private static boolean isNewerVersion(AppUpdateResponse modelUpdate) {
        return modelUpdate != null
                && !TextUtils.isEmpty(modelUpdate.versionCode)
                && CommonUtils.isNumeric(modelUpdate.versionCode)
                && Integer.parseInt(modelUpdate.versionCode) > AppConstants.APP_VERSION_CODE;
    }

    /**
     * Downloads only when which is 1 and the URL is non-empty. Cancel (2), a null response or a
     * missing downloadUrl all do nothing.
     */
    private static void downloadUpdate(int which, AppUpdateResponse modelUpdate) {
        if (which == 1 && modelUpdate != null && !TextUtils.isEmpty(modelUpdate.downloadUrl)) {
            DownloadHelper.getInstance().createBuilder()
                    .setMimeType("application/vnd.android.package-archive")
                    .setShowNotification(true)
                    .setUrl(modelUpdate.downloadUrl)
                    .setOpenAfterDownload(true)
                    .start();
        }
    }
}
