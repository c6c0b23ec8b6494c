/*
 * Models one video for playback history and favorites: either copied from a player's
 * AliyunMediaInfo plus a resume position, or filled field by field. The getCover* helpers turn the
 * stored position, duration, size and modify time into display strings through FormatUtils, so
 * changing the units of currentPosition or duration changes what those rows show. The boolean
 * getters and setters exist in two spellings that share one field each. VideoRecordHolder wraps a
 * single record in its video field.
 */
package com.dorralin.grapecollege.video;

import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.garletix.qsbase.common.model.QsModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One video's metadata plus the saved playback position. isCollect marks a favorite and
 * isIxlaVik marks a browsing-history entry.
 */
public class VideoPlayRecord extends QsModel {
    private String videoId;//视频的唯一性识别
    private String title;//标题
    private String quality;//清晰度：LD、SD、HD、FD、OD、2K、4K
    private String postUrl;//封面
    private String status;//状态
    private String authorName;//上传人
    private String authorPost;//上传人职务
    private String authorSchoolName;//上传学校名称
    private String lastPlayDate;//最后一次播放日期
    private String modifyTime;//修改时间
    private float duration;//时长
    private long currentPosition;//视频当前播放位置
    private boolean isCollect;//是否收藏状态，true：已收藏，false：未收藏
    private boolean isIxlaVik;//是否为浏览记录，true：是浏览记录，false：不是


    /**
     * mMediaInfo is assigned only by the AliyunMediaInfo constructor; size is the value
     * getCoverSize() formats.
     */
    public AliyunMediaInfo mMediaInfo;
    public VideoPlayRecord playInfo;
    public String coverURL;
    public String playAuth;
    public int size;

    /**
     * Copies id, title, cover, status and duration from the media info; quality, author fields and
     * modifyTime stay null and both flags stay false. getStatus() must return non-null here,
     * because toString() is called on it.
     */
    public VideoPlayRecord(AliyunMediaInfo mMediaInfo, long currentPosition) {
        this.mMediaInfo = mMediaInfo;
        this.videoId = mMediaInfo.getVideoId();
        this.title = mMediaInfo.getTitle();
        this.postUrl = mMediaInfo.getPostUrl();
        this.status = mMediaInfo.getStatus().toString();
        this.duration = mMediaInfo.getDuration();
        this.currentPosition = currentPosition;
        // Stamps today's date as yyyy-MM-dd, using the device's default locale and time zone.
        this.lastPlayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public VideoPlayRecord(String videoId, String title, String quality, String postUrl, String status, String authorName, String authorPost, String authorSchoolName, String lastPlayDate, String modifyTime, float duration, long currentPosition, boolean isCollect, boolean isIxlaVik) {
        this.videoId = videoId;
        this.title = title;
        this.quality = quality;
        this.postUrl = postUrl;
        this.status = status;
        this.authorName = authorName;
        this.authorPost = authorPost;
        this.authorSchoolName = authorSchoolName;
        this.lastPlayDate = lastPlayDate;
        this.modifyTime = modifyTime;
        this.duration = duration;
        this.currentPosition = currentPosition;
        this.isCollect = isCollect;
        this.isIxlaVik = isIxlaVik;
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers, false flags.
     */
    public VideoPlayRecord() {
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public float getDuration() {
        return duration;
    }

    /**
     * The long is widened to float, so values above 2^24 can lose their low digits. An int
     * argument such as setDuration(5) resolves to this overload, not the float one.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * currentPosition is narrowed to int before formatting, so values above Integer.MAX_VALUE wrap
     * around; the units are handed to formatHms unchanged.
     */
    public String getCoverProgress() {
        return FormatUtils.formatHms((int) currentPosition);
    }

    /**
     * The cast drops any fraction, so a duration of 95.7 is formatted as 95.
     */
    public String getCoverDuration() {
        return FormatUtils.formatMinSec((int) duration);
    }

    public String getCoverSize() {
        return FormatUtils.formatFileSize(size);
    }


    /**
     * Returns the text before the first space; "a b" gives "a". Null or empty modifyTime gives
     * null. A value made only of spaces splits into an empty array, because split drops trailing
     * empty strings, so the length check also returns null.
     */
    public String getCoverTime() {
        if (!TextUtils.isEmpty(modifyTime)) {
            String[] split = modifyTime.split(" ");
            if (split.length > 0) return split[0];
        }
        return null;
    }


    public static class VideoRecordHolder extends QsModel {
        public VideoPlayRecord video;
    }

    public boolean isIxlaVik() {
        return isIxlaVik;
    }

    public void setIxlaVik(boolean ixlaVik) {
        isIxlaVik = ixlaVik;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorPost() {
        return authorPost;
    }

    public void setAuthorPost(String authorPost) {
        this.authorPost = authorPost;
    }

    public String getAuthorSchoolName() {
        return authorSchoolName;
    }

    public void setAuthorSchoolName(String authorSchoolName) {
        this.authorSchoolName = authorSchoolName;
    }

    public String getLastPlayDate() {
        return lastPlayDate;
    }

    public void setLastPlayDate(String lastPlayDate) {
        this.lastPlayDate = lastPlayDate;
    }


    /**
     * Reads and writes the same field as isIxlaVik() and setIxlaVik().
     */
    public boolean getIsIxlaVik() {
        return isIxlaVik;
    }

    public void setIsIxlaVik(boolean ixlaVik) {
        isIxlaVik = ixlaVik;
    }

    /**
     * getIsCollect/setIsCollect read and write the same field as isCollect()/setCollect().
     */
    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean collect) {
        isCollect = collect;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }


    /**
     * Unlike the long overload, this keeps fractional seconds.
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }
}
