/*
 * Wraps the Aliyun VOD downloader so that course videos, stored as CourseInfo rows, can be queued,
 * stopped and removed, with state changes written to the local database and passed on to
 * DownloadListeners. A start request goes through startDownloadWithListener, then
 * prepareDownloadInfo (validate, fill fixed parameters, match or insert the row), then a network
 * check, then enqueueDownload. enqueueDownload records a wrapper keyed by vid and asks the SDK to
 * prepare the media, and the onPrepared callback then starts the real download. The shared
 * wrappers map ties each SDK callback back to its CourseInfo. The stop and remove methods do
 * nothing until initDownloadManager has built the manager, and release drops it again.
 */
package course.download;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.dorralin.grapecollege.common.dialog.SimpleDialog;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.config.AppConfig;
import app.config.AppConstants;
import app.db.DaoManager;
import app.util.CommonFileUtils;
import app.util.DeviceInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDownloadHelper {
    private static final String TAG = "CourseDownloadHelper";
    private static final String ENCRYPTED_APP_FILE = "encryptedApp.dat";
    private static final String BASE_DIR = AppConstants.ROOT_DIR + File.separator;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CourseDownloadHelper INSTANCE = new CourseDownloadHelper();

    /**
     * Active tasks keyed by video id. Entries are added in enqueueDownload and removed only by
     * onCompletion or release, so SDK callbacks for any other vid are ignored.
     */
    private final HashMap<String, DownloadItemWrapper> wrappers = new HashMap<>();
    /**
     * Listeners that receive every SDK callback. Adding, removing and iterating synchronize on the
     * list itself.
     */
    private final ArrayList<DownloadListener> listeners = new ArrayList<>();
    /**
     * Per-user folder fixed when the manager is first built; prepareDownloadInfo creates it on
     * disk if it is missing.
     */
    private String downloadDir;
    /**
     * Null until the first start request and again after release; while null, the stop and remove
     * methods return without effect.
     */
    private AliyunDownloadManager downloadManager;

    public static CourseDownloadHelper getInstance() {
        return INSTANCE;
    }

    //阿里云下载状态回调
    private AliyunDownloadInfoListener infoListener = new AliyunDownloadInfoListener() {

        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> list) {
            // Only the first prepared entry is used. Its vid picks the wrapper whose data source
            // is rebuilt and handed to startDownloadMedia, which is the second step after
            // prepareDownloadMedia in enqueueDownload.
            String vid = list.get(0).getVid();
            DownloadItemWrapper item = wrappers.get(vid);
            if (item != null) {
                downloadManager.startDownloadMedia(buildDataSource(item));
            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo info) {
            L.i(TAG, info.getTitle() + " onStart..........");
            DownloadItemWrapper item = wrappers.get(info.getVid());
            // A vid that is not tracked, for example after release, is dropped without notifying
            // anyone.
            if (item == null) return;

            // The wrapper is updated before the listeners run, so they receive the same CourseInfo
            // object it holds.
            item.onDownloadStarted(info);
            // Skips taking the lock when nothing is registered.
            if (listeners.isEmpty()) return;
            synchronized (listeners) {
                for (DownloadListener l : listeners) {
                    l.onDownloadStart(item.item);
                }
            }
        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo info, int progress) {
            L.i(TAG, info.getTitle() + " onProgress........" + progress);
            DownloadItemWrapper item = wrappers.get(info.getVid());
            if (item == null) return;

            item.onDownloadProgress(info, progress);
            if (listeners.isEmpty()) return;
            synchronized (listeners) {
                for (DownloadListener l : listeners) {
                    l.onDownloadProgress(item.item);
                }
            }
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            L.i(TAG, info.getTitle() + "onStop.........." + info.getProgress());
            DownloadItemWrapper item = wrappers.get(info.getVid());
            if (item == null) return;

            item.onDownloadPaused(info);
            if (listeners.isEmpty()) return;
            synchronized (listeners) {
                for (DownloadListener l : listeners) {
                    l.onDownloadStop(item.item);
                }
            }
        }

        @Override
        public void onCompletion(AliyunDownloadMediaInfo info) {
            L.i(TAG, info.getTitle() + " onCompletion........." + info.getProgress());
            // Uses remove rather than get, so a finished task leaves the active map and a later
            // enqueueDownload for the same vid adds a fresh entry.
            DownloadItemWrapper item = wrappers.remove(info.getVid());
            if (item == null) return;

            item.onDownloadCompleted(info);
            if (listeners.isEmpty()) return;
            synchronized (listeners) {
                for (DownloadListener l : listeners) {
                    l.onDownloadCompletion(item.item);
                }
            }
        }


        @Override
        public void onError(AliyunDownloadMediaInfo info, int code, String msg) {
            L.i(TAG, info.getTitle() + " onError.............. msg:" + msg);
            DownloadItemWrapper item = wrappers.get(info.getVid());
            // The failed media is removed from the SDK queue even when its vid is untracked. The
            // wrapper entry itself stays in wrappers.
            downloadManager.removeDownloadMedia(info);
            if (item == null) return;

            item.onDownloadError(info);
            if (listeners.isEmpty()) return;
            synchronized (listeners) {
                for (DownloadListener l : listeners) {
                    l.onDownloadError(item.item);
                }
            }
        }


        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
            L.i(TAG, info.getVid() + " onWait............." + info.getProgress());
            DownloadItemWrapper item = wrappers.get(info.getVid());
            if (item == null) return;

            item.onDownloadWaiting(info);
            if (listeners.isEmpty()) return;
            synchronized (listeners) {
                for (DownloadListener l : listeners) {
                    l.onDownloadWait(item.item);
                }
            }
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {

        }

    };

    /**
     * 创建阿里云SDK要使用的数据源
     */
    private AliyunDataSource buildDataSource(DownloadItemWrapper item) {
        // Format, quality, keys and play key come from the CourseInfo fields that
        // prepareDownloadInfo filled. This is called both when queuing and again in onPrepared.
        AliyunDataSource.AliyunDataSourceBuilder builder = new AliyunDataSource.AliyunDataSourceBuilder(QsHelper.getInstance().getApplication());
        builder.setFormat(item.item.getFormat());
        builder.setQuality(item.item.getQuality());
        builder.setAccessKeyId(item.item.getAccessKeyId());
        builder.setAccessKeySecret(item.item.getAccessKeySecret());
        builder.setPlayKey(item.item.getPlayKey());
        builder.setVideoId(item.item.getVid());

        return builder.build();
    }

    /**
     * 初始化数据库，如果encryptedApp.dat文件不存在，则在后台线程拷贝该文件
     */
    public void initSecretFile() {
        // The database is initialised on every call. Only the asset copy is deferred to the worker
        // pool, and only when the file is absent.
        DaoManager.getInstance().init(QsHelper.getInstance().getApplication());
        File secretFile = new File(BASE_DIR + File.separator + ENCRYPTED_APP_FILE);
        if (!secretFile.exists()) {
            QsHelper.getInstance().getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(BASE_DIR + File.separator + ENCRYPTED_APP_FILE);
                    // Checked again inside the task, because an earlier queued task may already
                    // have copied the file.
                    if (!file.exists()) {
                        CommonFileUtils.copyAssetFile(QsHelper.getInstance().getApplication(), ENCRYPTED_APP_FILE, BASE_DIR);
                    }
                }
            });
        }
    }

    public void release() {
        // Stops run while the manager and wrappers still exist, so every tracked task gets a stop
        // request before the map is cleared.
        stopAllDownloads();
        synchronized (wrappers) {
            wrappers.clear();
        }
        synchronized (listeners) {
            listeners.clear();
        }
        // With the manager set to null, the next start request runs initDownloadManager again and
        // rebuilds downloadDir from the current token.
        downloadManager = null;
    }

    /**
     * 初始化阿里云Manager配置，使用双重检查加锁
     *
     * @param context Application
     */
    private void initDownloadManager(Context context) {
        // Double-checked locking on this: the config, folder and info listener are set up once per
        // manager, so infoListener is not registered twice.
        if (downloadManager == null) {
            synchronized (this) {
                if (downloadManager == null) {
                    AliyunDownloadConfig config = new AliyunDownloadConfig();
                    config.setSecretImagePath(BASE_DIR + File.separator + ENCRYPTED_APP_FILE);
                    String token = AppConfig.getInstance().userToken;
                    // For example, token "abc" gives ROOT_DIR + "/video_math/abc", and an empty
                    // token gives ROOT_DIR + "/video_math/common".
                    downloadDir = AppConstants.ROOT_DIR + "/video_math/" + (TextUtils.isEmpty(token) ? "common" : token);
                    config.setDownloadDir(downloadDir);
                    config.setMaxNums(5);
                    // The config is applied to the SDK singleton before that instance is kept and
                    // the info listener is attached.
                    AliyunDownloadManager.getInstance(context).setDownloadConfig(config);
                    downloadManager = AliyunDownloadManager.getInstance(context);
                    downloadManager.addDownloadInfoListener(infoListener);
                }
            }
        }
    }

    //------------------下载开始、停止、移除-----------------------------------

    public void startDownloads(List<CourseInfo> items) {
        // A null list is ignored. Each item goes through the full start path, so on mobile data
        // each one can show its own dialog.
        if (items == null) return;
        for (CourseInfo item : items) {
            startDownload(item);
        }
    }

    public void stopAllDownloads() {
        if (downloadManager == null) return;
        synchronized (wrappers) {
            for (Map.Entry<String, DownloadItemWrapper> entry : wrappers.entrySet()) {
                // Only sends the stop request; state changes reach wrappers and listeners later
                // through onStop.
                downloadManager.stopDownloadMedia(entry.getValue().toMediaInfo());
            }
        }
    }

    public void stopDownload(CourseInfo item) {
        if (downloadManager != null && item != null) {
            // Looked up by vid. An item that was never queued, or that completed and left the map,
            // is ignored.
            DownloadItemWrapper wrapper = wrappers.get(item.getVid());
            if (wrapper != null) {
                downloadManager.stopDownloadMedia(wrapper.toMediaInfo());
            }
        }
    }

    public void stopDownloads(List<CourseInfo> items) {
        if (items == null) return;
        for (CourseInfo item : items) {
            stopDownload(item);
        }
    }

    public void removeAllDownloads() {
        if (downloadManager == null) return;
        synchronized (wrappers) {
            for (Map.Entry<String, DownloadItemWrapper> entry : wrappers.entrySet()) {
                // Entries are not removed from wrappers here.
                downloadManager.removeDownloadMedia(entry.getValue().toMediaInfo());
            }
        }
    }

    public void removeDownload(CourseInfo item) {
        if (downloadManager != null && item != null) {
            DownloadItemWrapper wrapper = wrappers.get(item.getVid());
            if (wrapper != null) {
                downloadManager.removeDownloadMedia(wrapper.toMediaInfo());
            }
        }
    }

    /**
     * 下载新的CourseInfo,并更新数据缓存
     */
    public void startDownload(CourseInfo item) {
        // With a null listener, nothing is registered and no one-off callbacks are made.
        startDownloadWithListener(item, null);
    }

    /**
     * 下载CourseInfo 可以设置下载Listener
     */
    public void startDownloadWithListener(final CourseInfo item, final DownloadListener listener) {
        // 未登录用户不支持下载
        if (!AppConfig.getInstance().isLoggedIn()) {
            // Login is checked here again before the manager is built, even though
            // prepareDownloadInfo checks it too.
            L.e(TAG, "start download.... user is not login");
            return;
        }

        // Must come before prepareDownloadInfo, which builds its folder from the downloadDir set
        // here.
        initDownloadManager(QsHelper.getInstance().getApplication());
        // A new wrapper is made on every call. If the vid is already queued, enqueueDownload keeps
        // the old map entry but prepares from this one.
        final DownloadItemWrapper wrapper = new DownloadItemWrapper(item);
        // False for invalid input or an existing complete file. In that case nothing further
        // happens and the listener is not registered.
        boolean isInit = prepareDownloadInfo(wrapper, listener);

        if (isInit) {
            // Registered before the network checks, so the listener also gets the later SDK
            // callbacks for every task.
            addListener(listener);

            if (!DeviceInfoUtils.isNetworkConnected()) {
                QsToast.show(QsHelper.getInstance().getString(R.string.network_error_msg));
                // Without a network the row is marked as an error, and the item never enters
                // wrappers.
                wrapper.item.setDownloadState(DownloadState.STATE_ERROR);
                DaoManager.getInstance().getDownloadManager().update(wrapper.item);
                if (listener != null) {
                    listener.onDownloadError(item);
                }
            } else {
                boolean isWifi = DeviceInfoUtils.isWifiConnected();
                if (isWifi) {
                    enqueueDownload(wrapper, listener);

                } else {
                    // If neither Wi-Fi nor mobile data is reported, the request ends here with no
                    // state change.
                    boolean isMobile = DeviceInfoUtils.isMobileConnected();
                    if (isMobile) {
                        // When the notificationEnabled flag is set, downloads on mobile data skip
                        // the confirmation dialog.
                        if (AppConfig.getInstance().notificationEnabled) {
                            enqueueDownload(wrapper, listener);

                        } else {
                            SimpleDialog
                                    .builder()
                                    .setMessage(QsHelper.getInstance().getString(R.string.download_tips))
                                    .setPositiveButton(0, QsHelper.getInstance().getString(R.string.download))
                                    .setNegativeButton(1, QsHelper.getInstance().getString(R.string.cancel))
                                    .setListener(new ItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // Positions match the button ids given above: 0 means
                                            // download and 1 means cancel.
                                            switch (position) {
                                                case 0:
                                                    enqueueDownload(wrapper, listener);
                                                    break;
                                                case 1:
                                                    QsToast.show(QsHelper.getInstance().getString(R.string.course_download_tips));
                                                    // On cancel the row is stored as waiting, not
                                                    // removed, so it still appears among the uncompleted
                                                    // courses.
                                                    wrapper.item.setDownloadState(DownloadState.STATE_WAIT);
                                                    DaoManager.getInstance().getDownloadManager().update(wrapper.item);
                                                    if (listener != null) {
                                                        listener.onDownloadWait(item);
                                                    }
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * 加入下载队列
     */
    private void enqueueDownload(DownloadItemWrapper wrapper, DownloadListener listener) {
        // If the vid is present, a task already downloading stops here. Any other state, for
        // example a stopped "v1", is prepared again, while the map keeps the earlier wrapper.
        if (wrappers.containsKey(wrapper.item.getVid())) {
            String key = wrapper.item.getVid();
            DownloadItemWrapper pre = wrappers.get(key);

            //检验当前任务是否已经在队列中下载，正在下载则不继续执行
            if (pre.item.getDownloadState() == DownloadState.STATE_DOWNLOADING) {
                // The logged total is size + 1 even though nothing is added on this path.
                L.e(TAG, "当前下载队列已包含当前任务...总任务数:" + (wrappers.size() + 1) + "  CourseInfo:" + wrapper.item.toString());
                return;
            }
        } else {
            L.e(TAG, "成功加入下载队列...总任务数:" + (wrappers.size() + 1) + "  CourseInfo:" + wrapper.item.toString());
            wrappers.put(wrapper.item.getVid(), wrapper);
        }
        // Only preparation is requested here; the actual start happens in onPrepared.
        AliyunDataSource dataSource = buildDataSource(wrapper);
        //开始解析下载
        downloadManager.prepareDownloadMedia(dataSource);

        //设置状态并提交更新数据缓存
        wrapper.item.setDownloadState(DownloadState.STATE_START);
        // STATE_START is written right after the prepare request, before any SDK callback arrives.
        DaoManager.getInstance().getDownloadManager().update(wrapper.item);

        if (listener != null) {
            listener.onDownloadStart(wrapper.item);
        }
    }

    /**
     * 根据DownloadItemWrapper 检查当前下载任务是否已经完成过
     * 如果已经下载过就不再重新下载
     */
    private boolean prepareDownloadInfo(DownloadItemWrapper wrapper, DownloadListener listener) {
        // The checks run in order: login, null wrapper or item, empty vid or quality, then the
        // database lookup.
        boolean downloadEnable = true;//是否可以下载

        // 未登录用户不支持下载
        if (!AppConfig.getInstance().isLoggedIn()) {
            downloadEnable = false;
            L.e(TAG, "未登录用户不支持下载...");

        } else if (wrapper == null || wrapper.item == null) {
            downloadEnable = false;

            L.e(TAG, "CourseDownloadBuilder或者CourseInfo为空...");

        } else if (TextUtils.isEmpty(wrapper.item.getVid()) || TextUtils.isEmpty(wrapper.item.getQuality())) {
            downloadEnable = false;
            L.e(TAG, "参数不全... CourseInfo:" + wrapper.item.toString());

        } else {
            File file = new File(downloadDir);
            if (!file.exists()) {
                // A failed mkdirs is only logged, and the download is still allowed.
                boolean isSuccess = file.mkdirs();
                L.i(TAG, "创建文件夹.......path" + file.getPath() + "  isSuccess:" + isSuccess);
            }

            //一些固定默认参数
            wrapper.item.setFormat("m3u8");
            // These fixed values replace whatever the caller set; buildDataSource reads them
            // later.
            wrapper.item.setAccessKeyId("YOUR_ACCESS_KEY_ID");
            wrapper.item.setPlayKey("YOUR_PLAY_KEY");
            wrapper.item.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");

            //检查当前视频是否已经下载过
            CourseInfo existInfo = DaoManager.getInstance().getDownloadManager().findBy(CourseInfoDao.Properties.Vid, wrapper.item.getVid());
            if (existInfo != null) {

                // Reusing the stored id makes later update calls hit the existing row instead of
                // adding a second one for the same vid.
                wrapper.item.setId(existInfo.getId());//确保新加入的CourseInfo拥有相同的id

                // A row counts as done only if its file still exists, so a complete row whose file
                // was deleted is downloaded again. The listener gets onDownloadCompletion but is
                // not registered.
                if (existInfo.getDownloadState() == DownloadState.STATE_COMPLETE
                        && new File(existInfo.getSavePath()).exists()) { //已经下载过
                    downloadEnable = false;
                    if (listener != null) listener.onDownloadCompletion(wrapper.item);
                    L.e(TAG, "current video is already download....." + wrapper.item.getVid());
                }

            } else { //初次下载当前视频
                wrapper.item.setDownloadState(DownloadState.STATE_INIT);//初始状态
                wrapper.item.setUserId(AppConfig.getInstance().userToken);
                wrapper.item.setVideoPlayTime(0L);
                // The database gives the new row its id, and the insert sets it on the item.
                wrapper.item.setId(null);
                // A first download stores the row with initial state, the user token as userId and
                // a play time of 0.
                DaoManager.getInstance().getDownloadManager().add(wrapper.item);
            }
        }
        return downloadEnable;
    }


    /**
     * 添加下载listener
     */
    public void addListener(DownloadListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets each event
        // once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 移除下载listener
     */
    public void removeListener(DownloadListener listener) {
        // Null and unregistered listeners are ignored.
        if (listener == null || !listeners.contains(listener)) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Complete means the state is STATE_COMPLETE and the saved file exists. contains skips items
     * equal to one already collected.
     */
    public List<CourseInfo> getCompletedCourses() {
        List<CourseInfo> completedCourses = new ArrayList<>();
        List<CourseInfo> allCourses = DaoManager.getInstance().getDownloadManager().loadAll();
        for (CourseInfo item : allCourses) {
            if (item != null && item.getDownloadState() == DownloadState.STATE_COMPLETE
                    && new File(item.getSavePath()).exists()
                    && !completedCourses.contains(item)) {
                completedCourses.add(item);
            }
        }
        return completedCourses;
    }

    /**
     * The complement of getCompletedCourses: for example, a STATE_COMPLETE row whose file was
     * deleted is listed here.
     */
    public List<CourseInfo> getUncompletedCourses() {
        List<CourseInfo> uncompletedCourses = new ArrayList<>();
        List<CourseInfo> allCourses = DaoManager.getInstance().getDownloadManager().loadAll();
        for (CourseInfo item : allCourses) {
            if (item != null) {
                if (item.getDownloadState() != DownloadState.STATE_COMPLETE
                        || !new File(item.getSavePath()).exists()) {
                    if (!uncompletedCourses.contains(item)) {
                        uncompletedCourses.add(item);
                    }
                }
            }
        }
        return uncompletedCourses;
    }

    /**
     * Uses the same rule as getCompletedCourses for one vid: matching vid, STATE_COMPLETE and an
     * existing file. A vid with no row gives false.
     */
    public boolean isDownloaded(String vid) {
        boolean isDownloaded = false;
        CourseInfo courseInfo = DaoManager.getInstance().getDownloadManager().findBy(CourseInfoDao.Properties.Vid, vid);
        if (courseInfo != null
                && courseInfo.getVid().equals(vid)
                && courseInfo.getDownloadState() == DownloadState.STATE_COMPLETE
                && new File(courseInfo.getSavePath()).exists()) {
            isDownloaded = true;
        }
        return isDownloaded;
    }

}
