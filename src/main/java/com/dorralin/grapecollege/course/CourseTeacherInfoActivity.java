/*
 * Hosts TeacherInfoFragment above a GrapeduMediaView set to play all, and ties the player to the
 * activity lifecycle: resumed in onResume, paused with its state saved in onStop, released in
 * onDestroy. The fragment calls setVideoSource once teacher data with a video arrives.
 */
package com.dorralin.grapecollege.course;

import android.content.res.Configuration;
import android.os.Bundle;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.course.fragment.TeacherInfoFragment;
import com.dorralin.grapecollege.video.GrapeduMediaView;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.QsActivity;

public class CourseTeacherInfoActivity extends QsActivity {
    @Bind(R.id.mediaview) GrapeduMediaView mediaView;
    boolean keepPlaying;

    @Override public int layoutId() {
        return R.layout.activity_teacher_info;
    }

    @Override public void initData(Bundle savedInstanceState) {
        commitFragment(TeacherInfoFragment.newInstance());
        mediaView = (GrapeduMediaView) this.findViewById(R.id.mediaview);
        mediaView.setIsPlayAll(true);
    }

    public void setVideoSource(String videoId, String playAuth, String coverUrl) {
        // Forwards the video id and play auth together with the fixed type course_type_teacher.
        mediaView.setVideoSource(videoId,playAuth, "course_type_teacher");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = this.getResources().getConfiguration();
        // Reads the configuration after super has applied it and passes true only in portrait.
        mediaView.setFullscreen(config.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override protected void onResume() {
        super.onResume();
        mediaView.resumePlay();
    }

    @Override protected void onStop() {
        super.onStop();
        mediaView.pauseAndSaveState();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mediaView.release();
    }
}
