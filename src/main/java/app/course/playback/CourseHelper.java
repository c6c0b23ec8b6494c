/*
 * Static helpers for downloaded course videos and for opening courses. Download rows live in the
 * DaoManager download manager and are looked up by video id (Vid); each row carries a state and a
 * save path. isFileReady and isVideoDownloaded read those rows, and an errored row is purged
 * together with its file as a side effect of that check. startCoursePlayback uses the check to
 * choose between offline full-screen playback, the course detail page and an error toast. The
 * remaining helpers format sizes, durations and progress through FormatUtils, start or join a
 * download through CourseDownloadHelper, and style a type badge on a TextView.
 */
package app.course.playback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.course.CourseFullScreenActivity;
import com.dorralin.grapecollege.video.FormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.db.DaoManager;
import course.download.CourseDownloadHelper;
import course.download.DownloadListener;
import file.FileUtils;
import app.util.DeviceInfoUtils;

import org.greenrobot.greendao.Property;

import static com.dorralin.grapecollege.common.greendao.model.DownloadState.STATE_COMPLETE;
import static com.dorralin.grapecollege.common.greendao.model.DownloadState.STATE_DOWNLOADING;
import static com.dorralin.grapecollege.common.greendao.model.DownloadState.STATE_ERROR;

public class CourseHelper {

    public static boolean isStateDownloading(DownloadState downloadState) {
        return STATE_DOWNLOADING == downloadState;
    }

    /**
     * Ready means the file exists at the save path and the state is complete; a null info gives
     * false.
     */
    public static boolean isFileReady(CourseInfo info) {
        boolean isReady = false;
        if (info != null) {
            if (info.getDownloadState() == STATE_ERROR) {
                // An errored download is removed from the downloader, the database and the disk,
                // so checking readiness can delete data, and it returns false for that row.
                removeDownload(info, true);
            } else {
                isReady = FileUtils.exists(info.getSavePath()) && STATE_COMPLETE == info.getDownloadState();
            }
        }
        return isReady;
    }

    public static boolean isVideoDownloaded(String videoId) {
        // A null video id skips the query and reports the video as not downloaded.
        CourseInfo videoInfo = videoId == null ? null : DaoManager.getInstance().getDownloadManager().findBy(CourseInfoDao.Properties.Vid, videoId);
        return videoInfo != null && isFileReady(videoInfo);
    }

    public static String formatDuration(int length) {
        return FormatUtils.formatMinSec(length);
    }

    public static String formatSize(int size) {
        return FormatUtils.formatFileSize(size);
    }

    public static String formatProgress(int totalSize, int progress) {
        // progress is a percentage of totalSize, and the long cast stops overflow. For example,
        // 60% of 50,000,000 needs 3,000,000,000 before the division, which is past int range; the
        // result is 30,000,000.
        return FormatUtils.formatFileSize((int) ((long) progress * totalSize / 100));
    }

    public static void removeDownload(CourseInfo info, boolean stopDownload) {
        if (info != null) {
            // The flag lets callers drop the record and the file without asking
            // CourseDownloadHelper to remove its task.
            if (stopDownload) {
                CourseDownloadHelper.getInstance().removeDownload(info);
            }
            DaoManager.getInstance().getDownloadManager().remove(info);
            FileUtils.delete(info.getSavePath());
        }
    }

    /**
     * open course
     */
    public static void openCourse(String courseId, String videoId, String videoType) {
        startCoursePlayback(courseId, videoId, null, videoType);
    }

    /**
     * Plays the downloaded video full screen when there is no network or no course id,
     * otherwise opens the course detail page.
     */
    public static void startCoursePlayback(String courseId, String videoId, String courseIntroduce, String videoType) {
        Bundle bundle = new Bundle();
        // Offline, or with no course id, a ready local copy is played directly; the detail page in
        // the other branch needs a course id.
        if ((!DeviceInfoUtils.isNetworkConnected() || courseId == null) && isVideoDownloaded(videoId)) {
            bundle.putString("bundle_key_video_id", videoId);
            // Looked up again to read the stored video type; the readiness check above means a row
            // exists for this id.
            CourseInfo videoInfo = DaoManager.getInstance().getDownloadManager().findBy(CourseInfoDao.Properties.Vid, videoId);
            bundle.putString("bundle_key_video_type", videoInfo.getType());
            QsHelper.getInstance().intent2Activity(CourseFullScreenActivity.class, bundle);
        } else {
            if (courseId != null) {
                bundle.putString("bundle_key_video_id", videoId);
                bundle.putString("bundle_key_course_id", courseId);
                bundle.putString("bundle_key_course_introduce", courseIntroduce);
                bundle.putString("bundle_key_video_type", videoType);
                QsHelper.getInstance().intent2Activity(CourseDetailActivity.class, bundle);
            } else {
                // Reached when there is no course id and no ready local copy, even when the device
                // is online.
                QsToast.show("视频已损坏,无法播放");
            }
        }
    }

    /**
     * start download; a row that is downloading keeps on and the listener follows its progress
     */
    public static void startDownload(CourseInfo courseInfo, DownloadListener downloadListener) {
        // A running download is not restarted; the listener is only added, so it follows the
        // progress of the current task.
        if (courseInfo.getDownloadState() == STATE_DOWNLOADING) {
            CourseDownloadHelper.getInstance().addListener(downloadListener);
        } else {
            CourseDownloadHelper.getInstance().startDownloadWithListener(courseInfo, downloadListener);
        }
    }

    public static String getProgressText(DownloadState downloadStatus, int progress) {
        // Shows for example "45%" while downloading and the state's own name otherwise; a null
        // state throws here.
        return STATE_DOWNLOADING == downloadStatus ? progress + "%" : downloadStatus.getStateName();
    }

    public static CourseInfo queryCourseInfo(Property property, String value) {
        return DaoManager.getInstance().getDownloadManager().findBy(property, value);
    }

    public static void applyTypeBadge(TextView textView, String videoType) {
        // A null type, or a type not listed below, leaves the view's visibility and style as they
        // were.
        if (videoType != null) {
            switch (videoType) {
                case "COURSE_TYPE_ALL":
                    textView.setVisibility(View.GONE);
                    break;
                case "BASIS":
                    textView.setVisibility(View.GONE);
                    break;
                case "IMPROVED":
                    textView.setVisibility(View.VISIBLE);
                    styleBadge(textView, "", R.drawable.shape_rect_gold_2radius, R.color.color_lightGold);
                    break;
                case "TOPIC":
                    textView.setVisibility(View.VISIBLE);
                    styleBadge(textView, "", R.drawable.shape_rect_accentred_2radius, R.color.color_dodgerBlue);
                    break;
                case "QUESTION":
                    textView.setVisibility(View.VISIBLE);
                    styleBadge(textView, "", R.drawable.shape_rect_accentprimary_2radius, R.color.colorAccent);
                    break;
            }
        }
    }

    /**
     * Sets the text, the text color from a color resource and the background drawable of a badge
     * that is already visible.
     */
    private static void styleBadge(TextView textView, String text, int bgResId, int colorId) {
        textView.setText(text);
        textView.setTextColor(QsHelper.getInstance().getApplication().getResources().getColor(colorId));
        textView.setBackgroundResource(bgResId);
    }
}
