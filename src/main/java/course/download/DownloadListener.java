/*
 * Callbacks for the stages of a course download, each receiving the affected CourseInfo, called
 * for globally registered listeners and for the one passed to a single start request.
 */
package course.download;

import com.dorralin.grapecollege.common.greendao.model.CourseInfo;

public interface DownloadListener {
    void onDownloadStart(CourseInfo item);

    void onDownloadProgress(CourseInfo item);

    void onDownloadStop(CourseInfo item);

    void onDownloadCompletion(CourseInfo item);

    void onDownloadError(CourseInfo item);

    void onDownloadWait(CourseInfo item);
}
