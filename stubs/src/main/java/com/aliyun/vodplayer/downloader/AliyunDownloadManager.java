// Stand-in for the Aliyun VOD player SDK's AliyunDownloadManager (com.aliyun.vodplayer.downloader), which is not to be had here.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.media.AliyunDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches videos over HTTP into the download folder. The file of a video is
 * {@code <base>/videos/<vid>.mp4}: the base is the system property "grapecollege.video.baseUrl",
 * else the scheme, host and port of "grapecollege.api.baseUrl"; with neither, the task ends in
 * onError. Tasks are known by vid and quality and saved as {@code <download dir>/<vid>_<quality>.mp4}.
 * At most maxNums files are fetched at once, later starts wait in turn. A stopped task starts again
 * from the beginning; a removed one loses its file. Listeners hear everything on the main thread.
 */
public class AliyunDownloadManager {
    private static final String VIDEO_BASE_URL_PROPERTY = "grapecollege.video.baseUrl";
    private static final String API_BASE_URL_PROPERTY = "grapecollege.api.baseUrl";
    private static final int ERROR_NO_ANSWER = -1;
    private static AliyunDownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AliyunDownloadManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final CopyOnWriteArrayList<AliyunDownloadInfoListener> listeners = new CopyOnWriteArrayList<>();
    // The fields below are guarded by this.
    private final Map<String, Task> tasks = new HashMap<>();
    private final Deque<Task> waiting = new ArrayDeque<>();
    private int running;
    private AliyunDownloadConfig config = new AliyunDownloadConfig();

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    /**
     * Applies to tasks made or restarted from now on.
     */
    public synchronized void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    /**
     * A listener already added is not added twice.
     */
    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Asks the server for the video's file and answers onPrepared with the task (size and length
     * filled in when the server tells them), or onError.
     */
    public void prepareDownloadMedia(AliyunDataSource source) {
        final Task task = taskFor(source);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUrl url = videoUrl(task.info.getVid());
                if (url == null) {
                    prepareFailed(task, ERROR_NO_ANSWER, "no video server set");
                    return;
                }
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        prepareFailed(task, response.code(), response.message());
                        return;
                    }
                    long length = response.body().contentLength();
                    if (length > 0) {
                        task.info.setSize((int) length);
                    }
                    task.info.setDuration(Math.max(0, TBMPlayer.readDuration(url.toString())) / 1000);
                } catch (IOException e) {
                    prepareFailed(task, ERROR_NO_ANSWER, e.toString());
                    return;
                }
                mainHandler.post(new Notice() {
                    @Override
                    void tell(AliyunDownloadInfoListener listener) {
                        listener.onPrepared(Collections.singletonList(task.info));
                    }
                });
            }
        });
    }

    /**
     * Starts fetching, or queues the task (onWait) while maxNums files are being fetched. A task that
     * is already started or waiting is left as it is.
     */
    public synchronized void startDownloadMedia(AliyunDataSource source) {
        Task task = taskFor(source);
        AliyunDownloadMediaInfo.Status status = task.info.getStatus();
        if (status == AliyunDownloadMediaInfo.Status.Start || status == AliyunDownloadMediaInfo.Status.Wait) {
            return;
        }
        // A task whose last fetch is still winding down waits for it, so two fetches never write
        // one file.
        if (task.active || running >= config.getMaxNums()) {
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            waiting.add(task);
            notice(task, NoticeType.WAIT);
        } else {
            launch(task);
        }
    }

    /**
     * Stops a started or waiting task (onStop); others are left as they are.
     */
    public synchronized void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        Task task = tasks.get(key(info.getVid(), info.getQuality()));
        if (task == null) {
            return;
        }
        AliyunDownloadMediaInfo.Status status = task.info.getStatus();
        if (status == AliyunDownloadMediaInfo.Status.Start) {
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            if (task.call != null) {
                task.call.cancel();
            }
            notice(task, NoticeType.STOP);
        } else if (status == AliyunDownloadMediaInfo.Status.Wait) {
            waiting.remove(task);
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            notice(task, NoticeType.STOP);
        }
    }

    /**
     * Forgets the task without a callback, ending its fetch and deleting its file.
     */
    public synchronized void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        Task task = tasks.remove(key(info.getVid(), info.getQuality()));
        if (task == null) {
            return;
        }
        waiting.remove(task);
        task.info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        if (task.call != null) {
            task.call.cancel();
        }
        new File(task.info.getSavePath()).delete();
    }

    /**
     * The task of the source's vid and quality, made on first use. A task that is not started or
     * waiting takes its save path from the current config.
     */
    private synchronized Task taskFor(AliyunDataSource source) {
        String key = key(source.getVideoId(), source.getQuality());
        Task task = tasks.get(key);
        if (task == null) {
            task = new Task();
            task.info.setVid(source.getVideoId());
            task.info.setQuality(source.getQuality());
            tasks.put(key, task);
        }
        AliyunDownloadMediaInfo.Status status = task.info.getStatus();
        if (status != AliyunDownloadMediaInfo.Status.Start && status != AliyunDownloadMediaInfo.Status.Wait) {
            task.info.setSavePath(new File(config.getDownloadDir(), source.getVideoId() + "_" + source.getQuality() + ".mp4").getPath());
        }
        return task;
    }

    private static String key(String vid, String quality) {
        return vid + "/" + quality;
    }

    /**
     * The video's file URL, or null when no base URL is set or the vid is empty; the player uses it too.
     */
    public static HttpUrl videoUrl(String vid) {
        if (vid == null || vid.isEmpty()) {
            return null;
        }
        HttpUrl base;
        String videoBase = System.getProperty(VIDEO_BASE_URL_PROPERTY);
        if (videoBase != null) {
            base = HttpUrl.parse(videoBase);
        } else {
            String apiBase = System.getProperty(API_BASE_URL_PROPERTY);
            base = apiBase == null ? null : HttpUrl.parse(apiBase);
            if (base != null) {
                base = base.newBuilder().encodedPath("/").query(null).build();
            }
        }
        return base == null ? null : base.newBuilder().addPathSegment("videos").addPathSegment(vid + ".mp4").build();
    }

    private void prepareFailed(Task task, int code, String msg) {
        synchronized (this) {
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Error);
        }
        notice(task, code, msg);
    }

    // Called holding this.
    private void launch(final Task task) {
        task.active = true;
        running++;
        task.info.setProgress(0);
        task.info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        notice(task, NoticeType.START);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(task);
            }
        });
    }

    // Called holding this: starts waiting tasks in turn while there is room.
    private void launchWaiting() {
        Iterator<Task> it = waiting.iterator();
        while (it.hasNext() && running < config.getMaxNums()) {
            Task task = it.next();
            if (!task.active) {
                it.remove();
                launch(task);
            }
        }
    }

    private void fetch(Task task) {
        AliyunDownloadMediaInfo info = task.info;
        try {
            HttpUrl url = videoUrl(info.getVid());
            if (url == null) {
                fetchFailed(task, ERROR_NO_ANSWER, "no video server set");
                return;
            }
            Call call = client.newCall(new Request.Builder().url(url).build());
            synchronized (this) {
                if (info.getStatus() != AliyunDownloadMediaInfo.Status.Start) {
                    return;
                }
                task.call = call;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    fetchFailed(task, response.code(), response.message());
                    return;
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                File file = new File(info.getSavePath());
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                OutputStream out;
                // Opened holding this, so a remove either comes first (and this fetch ends) or
                // deletes the file this fetch writes.
                synchronized (this) {
                    if (info.getStatus() != AliyunDownloadMediaInfo.Status.Start) {
                        return;
                    }
                    out = new FileOutputStream(file);
                }
                long done = 0;
                try {
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    int percent = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            info.setProgress(percent);
                            noticeProgress(task, percent);
                        }
                    }
                } finally {
                    out.close();
                }
                synchronized (this) {
                    if (info.getStatus() != AliyunDownloadMediaInfo.Status.Start) {
                        return;
                    }
                    info.setSize((int) done);
                    info.setProgress(100);
                    info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
                }
                notice(task, NoticeType.COMPLETION);
            }
        } catch (IOException e) {
            // A stop or remove cancels the call; fetchFailed stays silent then.
            fetchFailed(task, ERROR_NO_ANSWER, e.toString());
        } finally {
            synchronized (this) {
                task.call = null;
                task.active = false;
                running--;
                launchWaiting();
            }
        }
    }

    private void fetchFailed(Task task, int code, String msg) {
        synchronized (this) {
            if (task.info.getStatus() != AliyunDownloadMediaInfo.Status.Start) {
                return;
            }
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Error);
        }
        notice(task, code, msg);
    }

    private enum NoticeType {
        START, STOP, COMPLETION, WAIT
    }

    private void notice(final Task task, final NoticeType type) {
        mainHandler.post(new Notice() {
            @Override
            void tell(AliyunDownloadInfoListener listener) {
                switch (type) {
                    case START:
                        listener.onStart(task.info);
                        break;
                    case STOP:
                        listener.onStop(task.info);
                        break;
                    case COMPLETION:
                        listener.onCompletion(task.info);
                        break;
                    case WAIT:
                        listener.onWait(task.info);
                        break;
                }
            }
        });
    }

    private void noticeProgress(final Task task, final int percent) {
        mainHandler.post(new Notice() {
            @Override
            void tell(AliyunDownloadInfoListener listener) {
                // A progress that arrives after a stop or an error is dropped.
                AliyunDownloadMediaInfo.Status status = task.info.getStatus();
                if (status == AliyunDownloadMediaInfo.Status.Start || status == AliyunDownloadMediaInfo.Status.Complete) {
                    listener.onProgress(task.info, percent);
                }
            }
        });
    }

    private void notice(final Task task, final int code, final String msg) {
        mainHandler.post(new Notice() {
            @Override
            void tell(AliyunDownloadInfoListener listener) {
                listener.onError(task.info, code, msg);
            }
        });
    }

    /**
     * Tells every listener, on the main thread.
     */
    private abstract class Notice implements Runnable {
        @Override
        public void run() {
            for (AliyunDownloadInfoListener listener : listeners) {
                tell(listener);
            }
        }

        abstract void tell(AliyunDownloadInfoListener listener);
    }

    private static class Task {
        final AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        // Guarded by the manager: the running request, and whether a fetch is still under way.
        Call call;
        boolean active;
    }
}
