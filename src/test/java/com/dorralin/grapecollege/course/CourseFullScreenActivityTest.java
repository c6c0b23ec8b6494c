/*
 * Checks offline full-screen playback of a download that the test builds by hand. It fetches the
 * video bytes from the test server into a file, stores a completed row for the logged-in user that
 * points at that file, and turns the network off. Opening the course must then start
 * CourseFullScreenActivity, which plays the file. After the file is deleted, starting playback
 * again is refused with a toast.
 */
package com.dorralin.grapecollege.course;

import static com.dorralin.grapecollege.course.CourseScreens.awaitPrepared;
import static com.dorralin.grapecollege.course.CourseScreens.play;
import static com.dorralin.grapecollege.course.CourseScreens.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import com.dorralin.grapecollege.pay.PayFlows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.course.playback.CourseHelper;
import app.db.DaoManager;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Full-screen playback of a downloaded video (CourseHelper.startCoursePlayback).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFullScreenActivityTest {

    @Test public void downloadedVideoPlaysFromItsFileOfflineAndADamagedOneIsRefused() throws Exception {
        // The bytes come from the local test server, so the file holds the same video the player
        // is served online.
        String base = TestSupport.server().baseUrl();
        Sessions.login("13900009007");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v010_FD.mp4");
        HttpUrl url = HttpUrl.parse(base).newBuilder().encodedPath("/videos/v010.mp4").build();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        }
        // A completed row for this user with its save path is what marks the video as downloaded.
        CourseInfo row = new CourseInfo();
        row.setId(System.currentTimeMillis());
        row.setVid("v010");
        row.setCourseId("c010");
        row.setType("TOPIC");
        row.setSavePath(file.getPath());
        row.setDownloadState(DownloadState.STATE_COMPLETE);
        row.setUserId("13900009007");
        DaoManager.getInstance().getDownloadManager().add(row);
        // With both Wi-Fi and mobile data off, opening the course goes to the local file.
        CourseScreens.network(false, false);

        PayFlows.startedClasses();
        CourseHelper.openCourse("c010", "v010", null);
        TestSupport.settle();
        Intent started = PayFlows.nextStarted();
        assertEquals(CourseFullScreenActivity.class.getName(), started.getComponent().getClassName());
        // The video type comes from the stored row, here TOPIC.
        assertEquals("TOPIC", started.getStringExtra("bundle_key_video_type"));
        ActivityController<CourseFullScreenActivity> screen = Robolectric.buildActivity(CourseFullScreenActivity.class, started).setup();
        awaitPrepared(screen.get());
        play(5);
        // The player reports its position in milliseconds, so 5 s of clock should have moved it to
        // at least 5000.
        assertTrue(player(screen.get()).getCurrentPosition() >= 5000);
        // The screen is destroyed before the file is deleted, so playback of the file has ended.
        screen.pause().stop().destroy();

        assertTrue(file.delete());
        // With the row still present but its file gone, playback is refused with a damaged-video
        // toast.
        CourseHelper.startCoursePlayback(null, "v010", null, null);
        TestSupport.settle();
        assertEquals("视频已损坏,无法播放", PayFlows.toast());
    }
}
