/*
 * Describes one download job. Callers set a URL and, optionally, a name, MIME type, folder,
 * listener and flags, then call start. start fills in defaults, picks a save folder on external
 * storage or in the app's private files, and hands the job to DownloadHelper. DownloadHelper then
 * drives the job through updateProgress and then complete or fail. Each of these updates a
 * status-bar notification (created on first use, when enabled) and forwards to the listener;
 * complete can also launch a viewer for the file. All jobs share one static NotificationManager,
 * and each job keeps its own random notification id so that its updates replace one another.
 */
package app.download2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.config.AppConstants;
import app.util.CommonUtils;

import java.io.File;
import java.util.Random;

public class DownloadBuilder {
    /**
     * Fetched once from the application context when the class loads, so the QsHelper application
     * must already exist before this class is first touched.
     */
    private static NotificationManager notificationManager;
    private        int                 notificationId;
    private        String              url;
    private        String              fileName;
    private        File                saveDir;
    private        File                targetFile;
    private        String              mimeType;
    private        boolean             showNotification;
    private        String              dirName;
    private        NotificationCompat.Builder notificationBuilder;
    private        DownloadListener           listener;
    private        boolean             openAfterDownload;
    /**
     * The last percentage pushed to the notification; it changes only while notifications are
     * shown.
     */
    private        int                 progress;

    static {
        notificationManager = (NotificationManager) QsHelper.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public DownloadBuilder() {
        progress = 0;
        dirName = AppConstants.DOWNLOAD_DIR;
        // A random id for each job; every notify call for this job reuses it, so later posts
        // overwrite the same notification entry instead of adding new ones.
        notificationId = new Random().nextInt();
    }

    public DownloadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 获取当前下载任务的链接
     */
    public String getUrl() {
        return url;
    }

    public DownloadBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * 获取下载文件的对象
     */
    public File getFile() {
        return targetFile;
    }

    public DownloadBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public DownloadBuilder setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public DownloadBuilder setOpenAfterDownload(boolean openAfterDownload) {
        this.openAfterDownload = openAfterDownload;
        return this;
    }

    public File getDir() {
        return saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getDirName() {
        return dirName;
    }

    public boolean isOpenAfterDownload() {
        return openAfterDownload;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Does nothing when the URL is null or empty. The file name must be settled before
     * resolveMimeType, because the type is guessed from the name's extension. targetFile is set
     * only once the folder exists, and DownloadHelper refuses a job whose file is still null. If
     * the folder can't be created, a toast is shown and no download begins.
     */
    public void start() {
        if (!TextUtils.isEmpty(url)) {
            fileName = TextUtils.isEmpty(fileName) ? generateFileName(url) : fileName;
            mimeType = resolveMimeType(mimeType);
            if (CommonUtils.isSdCardMounted()) {
                saveDir = new File(Environment.getExternalStorageDirectory(), dirName);
            } else {
                saveDir = new File(QsHelper.getInstance().getApplication().getFilesDir(), dirName);
            }

            // exists() is checked first because mkdirs() returns false for a folder that is
            // already there.
            if (saveDir.exists() || saveDir.mkdirs()) {
                targetFile = new File(saveDir, fileName);
                DownloadHelper.getInstance().downloadBuilder(this);
            } else {
                QsToast.show(QsHelper.getInstance().getApplication().getString(R.string.make_dir_fail));
            }
        }
    }

    /**
     * 下载完成后更新状态
     */
    public void complete() {
        // Fills the bar and makes a tap on the notification open the finished file and dismiss it.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
        if (showNotification) {
            createNotification();
            notificationBuilder.setProgress(100, 100, false);
            notificationBuilder.setContentIntent(buildPendingIntent(targetFile, PendingIntent.FLAG_CANCEL_CURRENT));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            notificationBuilder.setContentTitle(QsHelper.getInstance().getApplication().getString(R.string.click_open, fileName));
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        if (listener != null) listener.onComplete(url);
        // The activity is started from the application context rather than an activity, which is
        // why buildOpenIntent adds FLAG_ACTIVITY_NEW_TASK.
        if (openAfterDownload) {
            Intent intent = buildOpenIntent(targetFile);
            QsHelper.getInstance().getApplication().startActivity(intent);
        }
    }

    public void updateProgress(int progress) {
        if (showNotification) {
            createNotification();
            // Redraws the notification only for even percentages that differ from the last one
            // posted. For example, 37 is skipped, 38 is posted once and a repeated 38 is skipped.
            // The listener below still receives every call.
            if (progress % 2 == 0 && this.progress != progress) {
                notificationBuilder.setProgress(100, progress, false);
                this.progress = progress;
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
        if (listener != null) listener.onProgress(url, progress);
    }

    public void fail(String msg) {
        if (showNotification) {
            createNotification();
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(QsHelper.getInstance().getApplication().getString(R.string.download_fail));
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        if (listener != null) listener.onError(url, msg);
    }

    /**
     * Builds the ongoing notification on first use and posts it at once. Later calls reuse the
     * same builder, so the title and settings carry over to every update.
     */
    private void createNotification() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(QsHelper.getInstance().getApplication());
            notificationBuilder.setContentTitle(fileName).setTicker(QsHelper.getInstance().getApplication().getString(R.string.downloading)).setWhen(System.currentTimeMillis()).setOngoing(true).setSmallIcon(R.mipmap.ic_launcher);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    private String generateFileName(String url) {
        String fileName;
        if (TextUtils.isEmpty(url)) {
            fileName = String.valueOf(new Random().nextLong());
        } else {
            Uri uri = Uri.parse(url);
            fileName = uri.getPath();
            if (!TextUtils.isEmpty(fileName) && fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            }
        }
        return fileName;
    }

    /**
     * Wraps the open-file intent so the notification can launch it when tapped.
     */
    private PendingIntent buildPendingIntent(File targetFile, int flag) {
        Intent intent = buildOpenIntent(targetFile);
        return PendingIntent.getActivity(QsHelper.getInstance().getApplication(), 1, intent, flag);
    }

    @NonNull
    private Intent buildOpenIntent(File targetFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = buildFileUri(intent, targetFile);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    private Uri buildFileUri(Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(QsHelper.getInstance().getApplication(), QsHelper.getInstance().getApplication().getPackageName() + ".provider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private String resolveMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            String ext = "";
            if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            }

            switch (ext) {
                case "bmp":
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                    mimeType = "image/*";
                    break;
                case "mp3":
                case "mid":
                case "xmf":
                case "ogg":
                case "wav":
                case "m4a":
                    mimeType = "audio/*";
                    break;
                case "3gp":
                case "mp4":
                    mimeType = "video/*";
                    break;
                case "apk":
                    mimeType = "application/vnd.android.package-archive";
                    break;
                case "pdf":
                    mimeType = "application/pdf";
                    break;
                default:
                    mimeType = "*/*";
                    break;
            }
        }
        return mimeType;
    }
}
