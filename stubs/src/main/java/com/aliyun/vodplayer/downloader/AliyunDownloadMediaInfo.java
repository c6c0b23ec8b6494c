// Stand-in for the Aliyun VOD player SDK's AliyunDownloadMediaInfo (com.aliyun.vodplayer.downloader), which is not to be had here.
package com.aliyun.vodplayer.downloader;

/**
 * One download task: video id, quality, where the file goes and how far it got, and the length
 * that the file's movie header gives. The file server tells no title or cover, so those
 * are empty.
 */
public class AliyunDownloadMediaInfo {

    public enum Status {
        Idle, Wait, Start, Stop, Complete, Error
    }

    private volatile String vid;
    private volatile String quality;
    private volatile String savePath;
    private volatile int size;
    private volatile int progress;
    private volatile long duration;
    private volatile Status status = Status.Idle;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Taken and not kept: the stand-in always fetches the server's one file per video.
     */
    public void setFormat(String format) {
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * File size in bytes, 0 while unknown.
     */
    public int getSize() {
        return size;
    }

    void setSize(int size) {
        this.size = size;
    }

    /**
     * Percent, 0 to 100.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getTitle() {
        return null;
    }

    public String getCoverUrl() {
        return null;
    }

    /**
     * Seconds, as the app shows it; 0 when the file's header holds none.
     */
    public long getDuration() {
        return duration;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }
}
