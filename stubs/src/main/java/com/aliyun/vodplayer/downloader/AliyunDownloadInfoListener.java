// Stand-in for the Aliyun VOD player SDK's AliyunDownloadInfoListener (com.aliyun.vodplayer.downloader), which is not to be had here.
package com.aliyun.vodplayer.downloader;

import java.util.List;

/**
 * Hears the tasks of the {@link AliyunDownloadManager}, on the main thread.
 */
public interface AliyunDownloadInfoListener {

    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    void onStart(AliyunDownloadMediaInfo info);

    /**
     * @param percent 0 to 100
     */
    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    /**
     * @param code the HTTP status the server answered, or -1 when there was no answer or no URL
     */
    void onError(AliyunDownloadMediaInfo info, int code, String msg);

    void onWait(AliyunDownloadMediaInfo info);

    /**
     * Never called: the stand-in fetches whole files, not playlist segments.
     */
    void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index);
}
