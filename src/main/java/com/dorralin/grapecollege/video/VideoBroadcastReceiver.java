/*
 * Reacts to each broadcast by resuming or halting course downloads according to the connection.
 * Off mobile data, or on mobile data with AppConfig's notificationEnabled flag set, it starts
 * every uncompleted course that is not paused, provided a network is connected. Otherwise it shows
 * a toast and stops all downloads, but only when uncompleted courses exist.
 */
package com.dorralin.grapecollege.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.config.AppConfig;
import course.download.CourseDownloadHelper;
import app.util.DeviceInfoUtils;

import java.util.List;

public class VideoBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean downloadAllowed;
        // Having no mobile connection counts as allowed even with no network at all; the
        // isNetworkConnected check below then skips the work.
        if (!DeviceInfoUtils.isMobileConnected()) {
            downloadAllowed = true;
        } else {
            if (AppConfig.getInstance().notificationEnabled) {
                downloadAllowed = true;
            } else {
                downloadAllowed = false;
            }
        }
        if (downloadAllowed) {
            if (DeviceInfoUtils.isNetworkConnected()) {
                List<CourseInfo> courseInfoList = CourseDownloadHelper.getInstance().getUncompletedCourses();
                if (courseInfoList != null && !courseInfoList.isEmpty()) {
                    for (CourseInfo courseInfo : courseInfoList) {
                        // Paused courses stay paused, so a connection change does not restart
                        // them.
                        if (courseInfo.getDownloadState() != DownloadState.STATE_PAUSE) {
                            CourseDownloadHelper.getInstance().startDownload(courseInfo);
                        }
                    }
                }
            }
        } else {
            if (!CourseDownloadHelper.getInstance().getUncompletedCourses().isEmpty()) {
                QsToast.show("正在使用移动数据流量,下载已暂停");
                CourseDownloadHelper.getInstance().stopAllDownloads();
            }
        }
    }
}
