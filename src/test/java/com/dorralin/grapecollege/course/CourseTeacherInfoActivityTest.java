/*
 * Tests the teacher screen opened from an intent that carries a teacher id. The test checks the
 * teacher's fields against the test store, then plays the teacher video to its end and replays it.
 * Next it checks that the courses fragment holds one page of courses and then all of the teacher's
 * courses after a further load. Finally it checks that tapping the first course opens the course
 * screen with that course's extras.
 */
package com.dorralin.grapecollege.course;

import static com.dorralin.grapecollege.course.CourseScreens.awaitPrepared;
import static com.dorralin.grapecollege.course.CourseScreens.play;
import static com.dorralin.grapecollege.course.CourseScreens.player;
import static com.dorralin.grapecollege.course.CourseScreens.shown;
import static com.dorralin.grapecollege.course.CourseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.course.fragment.TeacherInfoFragment;
import com.dorralin.grapecollege.pay.PayFlows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;

/**
 * The teacher page as the deep link opens it: the teacher, the teacher's video (played again after
 * its end) and courses.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTeacherInfoActivityTest {

    @Test public void teacherPageShowsTheTeacherTheVideoAndTheCourses() {
        // The store behind the test server supplies the expected courses and introductions.
        Store store = TestSupport.server().store();
        Sessions.tourist();
        CourseScreens.network(true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTeacherInfoActivity.class);
        intent.putExtra("bundle_key_teacher_id", "t01");
        // This extra is passed exactly as the deep link sends it.
        intent.putExtra("course_question", 8);
        ActivityController<CourseTeacherInfoActivity> screen = Robolectric.buildActivity(CourseTeacherInfoActivity.class, intent).setup();
        TestSupport.settle();
        CourseTeacherInfoActivity activity = screen.get();

        assertEquals("王明", text(activity, R.id.tv_name));
        assertEquals("北京市第一中学", text(activity, R.id.tv_school_name));
        assertEquals("特级教师", text(activity, R.id.tv_teacherTitle_name));
        assertEquals("一本率 96%", text(activity, R.id.tv_teacher_rate));
        TextView info = (TextView) activity.findViewById(R.id.tv_info);
        // The introduction is collapsed to 4 lines, and the look-more link is shown.
        assertEquals(4, info.getMaxLines());
        assertTrue(shown(activity, R.id.tv_info_lookMore));

        awaitPrepared(activity);
        // Five seconds are played once the player is ready, which must move its position to at
        // least 5000 ms.
        play(5);
        assertTrue(player(activity).getCurrentPosition() >= 5000);
        // Together with the 5 s already played, this moves the clock 100 s from the start.
        play(95);                                   // the end: the play button plays it again
        assertTrue(shown(activity, R.id.iv_play));
        // media() lets the player's thread take the replay before the clock moves on again.
        activity.findViewById(R.id.iv_play).performClick();
        CourseScreens.media();
        play(5);
        assertTrue(player(activity).getCurrentPosition() >= 5000);

        int courses = 0;
        // The expected total is the number of store courses whose teacher is t01.
        for (Store.Course course : store.courses()) if ("t01".equals(course.teacherId)) courses++;
        TeacherInfoFragment fragment = (TeacherInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("TeacherInfoFragment");
        // Before a further load, the fragment holds one page of 10 courses.
        assertEquals(10, fragment.getData().size());
        // One more load brings the list up to every course of this teacher.
        fragment.onLoad();
        TestSupport.settle();
        assertEquals(courses, fragment.getData().size());

        PayFlows.startedClasses();
        // Item 0 is course c001, and its intent carries the introduction and type from the store.
        fragment.onItemClick(null, null, 0, 0);
        TestSupport.settle();
        Intent course = PayFlows.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c001", course.getStringExtra("bundle_key_course_id"));
        assertEquals(store.course("c001").introduction, course.getStringExtra("bundle_key_course_introduce"));
        assertEquals("IMPROVED", course.getStringExtra("bundle_key_video_type"));
        // Destroying the screen stops its player before the next test runs.
        screen.pause().stop().destroy();
    }
}
