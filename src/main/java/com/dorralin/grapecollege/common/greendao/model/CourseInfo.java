/*
 * Plain data holder that CourseInfoDao turns into a COURSE_INFO row and back. The full constructor
 * is what the DAO's readEntity calls, passing columns by position. The no-argument constructor and
 * the setters serve code that fills a record step by step. Nothing here checks values: every field
 * accepts whatever is set, and the DAO decides how nulls and primitives are stored.
 */
package com.dorralin.grapecollege.common.greendao.model;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One offline video download of the current user (table COURSE_INFO): the video and its course, the
 * download parameters, where the file goes and how far it got. userId holds the owner's userToken.
 */
@Entity
public class CourseInfo {
    /**
     * Null until the record is inserted, because the DAO's updateKeyAfterInsert then writes the
     * new row id here. The DAO's hasKey treats null as "not stored yet".
     */
    @Id
    private Long id;
    private String vid;
    private String courseId;
    private String title;
    private String type;
    private String quality;
    private String format;
    private String accessKeyId;
    private String accessKeySecret;
    private String playKey;
    private String savePath;
    private String coverUrl;
    private String userId;
    /**
     * size, duration and progress are primitives, so their columns are NOT NULL and a record that
     * never set them is stored with 0 rather than NULL.
     */
    private int size;
    private long duration;
    private int progress;
    /**
     * Boxed, unlike duration, so "never set" can be stored as SQL NULL and read back as null.
     */
    private Long videoPlayTime;
    /**
     * Kept as the enum in memory but stored as its constant name through DownloadStateConverter. A
     * null state stays null in both directions.
     */
    @Convert(converter = DownloadStateConverter.class, columnType = String.class)
    private DownloadState downloadState;

    /**
     * Leaves every reference field null and the three primitives at 0. Inserted as is, it gives a
     * row with SQLite choosing _id and 0 in SIZE, DURATION and PROGRESS.
     */
    public CourseInfo() {
    }

    /**
     * The parameter order must match the DAO's column ordinals 0 to 17, because readEntity passes
     * cursor values by position. Swapping two String parameters would still compile but would
     * silently mix up columns.
     */
    public CourseInfo(Long id, String vid, String courseId, String title, String type, String quality,
            String format, String accessKeyId, String accessKeySecret, String playKey, String savePath,
            String coverUrl, String userId, int size, long duration, int progress, Long videoPlayTime,
            DownloadState downloadState) {
        this.id = id;
        this.vid = vid;
        this.courseId = courseId;
        this.title = title;
        this.type = type;
        this.quality = quality;
        this.format = format;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.playKey = playKey;
        this.savePath = savePath;
        this.coverUrl = coverUrl;
        this.userId = userId;
        this.size = size;
        this.duration = duration;
        this.progress = progress;
        this.videoPlayTime = videoPlayTime;
        this.downloadState = downloadState;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setting an id before insert makes the DAO bind it as _id, so SQLite uses that value instead
     * of choosing one. An id that is already taken makes a plain insert fail.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuality() {
        return this.quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAccessKeyId() {
        return this.accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return this.accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getPlayKey() {
        return this.playKey;
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Long getVideoPlayTime() {
        return this.videoPlayTime;
    }

    public void setVideoPlayTime(Long videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    public DownloadState getDownloadState() {
        return this.downloadState;
    }

    /**
     * Passing null stores SQL NULL in DOWNLOAD_STATE, and such a row reads back with a null state.
     */
    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
