/*
 * Runs downloads for DownloadBuilder jobs through the app's shared OkHttp client. A job arrives
 * via downloadBuilder, which DownloadBuilder.start calls after the target file is set, and
 * canDownload turns away duplicates by URL. An accepted job is recorded in a concurrent map keyed
 * by URL until its asynchronous call finishes or fails. The response body is streamed to the
 * target file in 2 KB chunks while percentages are reported back to the builder, which ends with
 * complete or fail.
 */
package app.download2;

import android.Manifest;
import android.text.TextUtils;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHelper {
    /**
     * Keyed by URL, so two jobs for the same URL can't run at once even with different file names.
     * Entries are removed on OkHttp's callback threads, hence the concurrent map.
     */
    private static Map<String, DownloadBuilder>     downloadingTasks;
    private static DownloadHelper                   instance;
    static {
        downloadingTasks = new ConcurrentHashMap<>();
    }

    private DownloadHelper() {

    }

    /**
     * Created lazily on the first call; the lock stops two threads from each creating an instance.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    public DownloadBuilder createBuilder() {
        return new DownloadBuilder();
    }

    /**
     * 开始下载
     */
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void downloadBuilder(final DownloadBuilder builder) {
        // The URL is registered before the call is queued, so a second start for the same URL is
        // refused while this one is in flight. Both callback paths remove it again.
        if (canDownload(builder)) {
            downloadingTasks.put(builder.getUrl(), builder);
            OkHttpClient httpClient = QsHelper.getInstance().getHttpHelper().getHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(builder.getUrl());
            httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloadingTasks.remove(builder.getUrl());
                    builder.fail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        File file = builder.getFile();
                        ResponseBody body = response.body();
                        if (!response.isSuccessful()) {
                            builder.fail("Response code is " + response.code() + "!!");
                        } else if (body != null) {
                            is = body.byteStream();
                            // contentLength is -1 when the server sends no length; that case and
                            // an empty body both go to the fail branch below.
                            long totalLength = body.contentLength();
                            if (is != null && totalLength > 0) {
                                fos = new FileOutputStream(file);
                                long currentSum = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    currentSum += len;
                                    // For example, 1,500 of 4,000 bytes gives 37.5, truncated to
                                    // 37. This runs once per chunk, so the builder sees many
                                    // repeated values, which updateProgress filters.
                                    int currentProgress = (int) (currentSum * 1.0f / totalLength * 100);
                                    builder.updateProgress(currentProgress);
                                }
                                // complete is called only after flushing, so the listener and any
                                // viewer see the whole file. The streams themselves are closed in
                                // finally.
                                fos.flush();
                                builder.complete();
                            } else {
                                builder.fail("InputStream is null or contentLength is zero!!");
                            }
                        } else {
                            builder.fail("ResponseBody is null!!");
                        }
                    } catch (Exception e) {
                        builder.fail(e.getMessage());
                    } finally {
                        StreamCloseUtils.close(is, fos);
                        // Runs on every outcome, so the URL is freed for a new download whether
                        // this one succeeded or not.
                        downloadingTasks.remove(builder.getUrl());
                    }
                }
            });
        }
    }

    /**
     * Rejects a null builder, an empty URL, a URL already downloading, or a builder whose file
     * start never set. An existing file at the target is deleted first, and the job goes ahead
     * only if that deletion succeeds.
     */
    private boolean canDownload(DownloadBuilder builder) {
        if (builder != null) {
            if (TextUtils.isEmpty(builder.getUrl())) {
                L.e("SimpleDownloadHelper", "下载链接不能为空");
                return false;
            }
            if (downloadingTasks.containsKey(builder.getUrl())) {
                QsToast.show(QsHelper.getInstance().getApplication().getString(R.string.already_download_in));
                return false;
            }
            //判断目标文件是否存在
            if(builder.getFile() == null) {
                L.e("SimpleDownloadHelper", "startDownload 必须调用 SimpleDownloadBuilder.startDownload()方法");
                return false;
            }
            if (builder.getFile().exists()) {
                return builder.getFile().delete();
            }
            return true;
        }
        return false;
    }
}
