/*
 * Delivers the connectivity broadcast to the application and checks what the receiver does to
 * unfinished downloads, through the download events a Recorder hears and the stored rows. The
 * first half sets up the connection the test name calls wifi and expects the waiting row to run to
 * completion while the user-paused row is left alone. The second half starts a download on mobile
 * data, clears AppConfig.notificationEnabled and expects the broadcast to stop it with a toast.
 * The Recorder is attached to the CourseDownloadHelper singleton before any row changes, so no
 * event is missed.
 */
package com.dorralin.grapecollege.video;

import static com.dorralin.grapecollege.course.CourseScreens.network;
import static course.download.DownloadTestSupport.course;
import static course.download.DownloadTestSupport.login;
import static course.download.DownloadTestSupport.row;
import static course.download.DownloadTestSupport.stepUntil;
import static course.download.DownloadTestSupport.unfinished;
import static course.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import course.download.CourseDownloadHelper;
import course.download.DownloadTestSupport;

/**
 * The connectivity broadcast, delivered to the receiver the manifest declares, resumes the
 * unfinished downloads when the network allows them and pauses them on mobile data when the
 * settings switch forbids it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBroadcastReceiverTest {
    private final DownloadTestSupport.Recorder recorder = new DownloadTestSupport.Recorder();

    @After public void tearDown() {
        // CourseDownloadHelper is reached through getInstance, so without this the recorder would
        // stay attached and keep hearing events in later tests.
        CourseDownloadHelper.getInstance().removeListener(recorder);
    }

    @Test public void wifiResumesWaitingRowsAndMobileDataPausesThemWithAToast() throws Exception {
        boolean declared = false;
        // Any receiver registered with the application counts, and the |= keeps the flag true once
        // one VideoBroadcastReceiver has been found.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            declared |= w.getBroadcastReceiver() instanceof VideoBroadcastReceiver;
        }
        assertTrue(declared);
        login("13800000401");
        CourseDownloadHelper.getInstance().addListener(recorder);
        // Left from before: one row waiting (mobile data was refused), one paused by the user.
        unfinished("vid-net-1", DownloadState.STATE_WAIT, 0, 401001L, null);
        // Only the STATE_WAIT row is expected to resume; this STATE_PAUSE row shows that a pause
        // set by the user survives the network change.
        unfinished("vid-net-2", DownloadState.STATE_PAUSE, 0, 401002L, null);

        network(true, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> recorder.heard("completion vid-net-1"));
        assertEquals(DownloadState.STATE_COMPLETE, row("vid-net-1").getDownloadState());
        assertEquals(DownloadState.STATE_PAUSE, row("vid-net-2").getDownloadState());
        // Checked through the event log as well as the stored state, because a start followed by a
        // pause would leave the same STATE_PAUSE row.
        assertFalse(recorder.heard("start vid-net-2"));

        // On mobile data with the switch off, a running download stops.
        AppConfig.getInstance().notificationEnabled = true;
        network(false, true);
        CourseDownloadHelper.getInstance().startDownload(course("vid-net-3", "导数"));
        stepUntil(() -> recorder.heard("progress vid-net-3"));
        // Cleared only after progress is heard, so the broadcast meets a download that is already
        // running rather than one refused at start.
        AppConfig.getInstance().notificationEnabled = false;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> recorder.heard("stop vid-net-3"));
        // Runs pending main-thread work so the toast from the stop is recorded before the latest
        // toast is read.
        TestSupport.settle();
        assertEquals("正在使用移动数据流量,下载已暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadState.STATE_PAUSE, row("vid-net-3").getDownloadState());
    }
}
