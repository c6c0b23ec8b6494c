/*
 * Plays a video fullscreen from the ids in the launching intent, allowing the whole video to play.
 * Playback follows the lifecycle: it resumes in onResume, pauses and saves state in onStop, and is
 * released in onDestroy.
 */
package com.dorralin.grapecollege.course;

import android.os.Bundle;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.video.GrapeduMediaView;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.QsActivity;

import app.course.presenter.CourseDetailPresenter;

public class CourseFullScreenActivity extends QsActivity<CourseDetailPresenter> {
    @Bind(R.id.mediaview)
    GrapeduMediaView mediaView;

    private String videoId;
    private String videoType;

    @Override
    public int layoutId() {
        return R.layout.activity_fullscreen_video;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is played, though the lifecycle calls still reach the media view.
        if (bundle != null) {
            videoId = bundle.getString("bundle_key_video_id");
            videoType = bundle.getString("bundle_key_video_type");
            mediaView.setIsPlayAll(true);//全屏模式下完整播放
            mediaView.playVideo(videoId, true, videoType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaView.resumePlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing happens in onStop, not in onPause as in CourseDetailActivity, so nothing here
        // pauses the video while the activity is only partly covered.
        mediaView.pauseAndSaveState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaView.release();
    }
}
