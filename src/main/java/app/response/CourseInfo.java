/*
 * Course details from the server, Serializable along with its nested statistics. Besides its
 * stored fields it offers two display helpers. getCoverProgress formats the last watch position
 * through FormatUtils.formatHms, and getCoverTime cuts the leading token of lastBrowsedAt.
 */
package app.response;

import android.text.TextUtils;

import app.base.BaseResponse;

import com.dorralin.grapecollege.video.FormatUtils;
import com.dorralin.grapecollege.video.VideoPlayRecord;
import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.List;

public class CourseInfo extends BaseResponse implements Serializable {

    public String id;
    public String type;
    public String name;
    public String price;
    public String originalPrice; //原价
    public String introduction;
    public String collectedAt;
    public TeacherInfo teacher;
    public int previewDuration;
    public boolean islook;
    public List<String> kpointIds;

    public VideoPlayRecord video;

    public CourseStatistics statistics;

    public String shareURL; //分享的url
    public boolean isCollected;
    public boolean isLiked;

    public int lastWatchAt;  //上次观看进度

    public String lastBrowsedAt;

    /**
     * lastWatchAt is 0 when never set, and that 0 is passed to formatHms like any other value.
     */
    public String getCoverProgress() {
        return FormatUtils.formatHms(lastWatchAt);
    }

    // date part of lastBrowsedAt, before the first space
    public String getCoverTime() {
        // Null or empty input yields null, and input with no space is returned whole. A leading
        // space yields an empty string, because split keeps the empty first piece: " a b" gives
        // "".
        if (!TextUtils.isEmpty(lastBrowsedAt)) {
            String[] parts = lastBrowsedAt.split(" ");
            if (parts.length > 0) {
                return parts[0];
            }
        }
        return null;
    }

    /**
     * Counts are ints, so each reads 0 unless set.
     */
    public static class CourseStatistics extends QsModel implements Serializable {
        public int collectNum;
        public int likeNum;
        public int shareNum;
        public int browseNum;
    }
}
