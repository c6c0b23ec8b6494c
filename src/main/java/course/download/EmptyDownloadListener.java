/*
 * Implements every DownloadListener callback as an empty method, so callers can pass it as it is
 * or subclass it and override only the events they need.
 */
package course.download;

import com.dorralin.grapecollege.common.greendao.model.CourseInfo;

public class EmptyDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(CourseInfo item) {

    }

    @Override
    public void onDownloadProgress(CourseInfo item) {

    }

    @Override
    public void onDownloadStop(CourseInfo item) {

    }

    @Override
    public void onDownloadCompletion(CourseInfo item) {

    }

    @Override
    public void onDownloadError(CourseInfo item) {

    }

    @Override
    public void onDownloadWait(CourseInfo item) {

    }
}
