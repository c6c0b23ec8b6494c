/*
 * Nothing loads until the detail screen calls setCourseInfo, which fills the header views and
 * requests the recommended list by course id. The public methods setData, setExamPointStats,
 * onFeedbackSubmitted, showError and showSuggestDialog only build a JoinPoint and a closure over a
 * static body (setData's is setVideoList), then hand it to ThreadAspect or LoginAspect; the
 * visible work happens when the aspect runs the closure. suggestDialog links the dialog opened
 * from the header to the later success and error calls.
 */
package com.dorralin.grapecollege.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.common.dialog.SuggestDialog;
import com.dorralin.grapecollege.course.CourseTeacherInfoActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsRecyclerFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

import app.course.adapter.MaterialVideoItem;
import app.course.playback.CourseHelper;
import app.course.presenter.CourseVideoPresenter;
import app.response.CourseInfo;
import app.response.NceeStatsResult;
import app.response.TeacherInfo;
import app.util.EventUploader;

/**
 * The course tab under the player: introduction, teacher (tap: the teacher's page), exam-point
 * stats, the suggestion entry, then the recommended courses.
 */
public class CourseVideoFragment extends QsRecyclerFragment<CourseVideoPresenter, CourseInfo> {
    /**
     * One static part per intercepted method, built once in the static block and shared by every
     * call that makes a JoinPoint for that method.
     */
    private static JoinPoint.StaticPart suggestPoint;
    private static JoinPoint.StaticPart feedbackSubmittedPoint;
    private static JoinPoint.StaticPart showErrorPoint;
    private static JoinPoint.StaticPart setDataPoint;
    private static JoinPoint.StaticPart examPointStatsPoint;
    private static Annotation suggestLogin;

    @Bind(R.id.tv_course_introduce) TextView introduceText;
    @Bind(R.id.tv_course_teacher) TextView teacherText;
    @Bind(R.id.tv_course_teacher_post) TextView teacherPostText;
    @Bind(R.id.tv_course_stats) TextView statsText;

    /** The course shown; set by the detail screen once its details arrive. */
    CourseInfo course;
    /**
     * Null until the showSuggestDialog body runs; the onFeedbackSubmitted and showError bodies
     * dereference it, so they need a dialog opened first.
     */
    private SuggestDialog suggestDialog;

    static {
        // Runs once at class load; each signature names a method and its parameter types as
        // declared below, so renaming a method or changing its parameters means changing its entry
        // here too.
        Factory factory = new Factory("CourseVideoFragment.java", CourseVideoFragment.class);
        String type = "com.dorralin.grapecollege.course.fragment.CourseVideoFragment";
        suggestPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showSuggestDialog", type,
                "", "", "", "void"), 120);
        feedbackSubmittedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFeedbackSubmitted", type,
                "", "", "", "void"), 145);
        showErrorPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showError", type,
                "", "", "", "void"), 160);
        setDataPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setData", type,
                "java.util.List", "list", "", "void"), 175);
        examPointStatsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setExamPointStats", type,
                "app.response.NceeStatsResult", "stats", "", "void"), 192);
    }

    /**
     * Takes no arguments: the course arrives later through setCourseInfo.
     */
    public static Fragment newInstance() {
        return new CourseVideoFragment();
    }

    /**
     * The header stays on screen whether or not courses are recommended.
     */
    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_course_video;
    }

    @Override
    public QsRecycleAdapterItem<CourseInfo> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every recommended row uses MaterialVideoItem, whatever viewType is.
        return new MaterialVideoItem(inflater, parent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * @param introduce the introduction the opening screen passed, else the course's own
     */
    public void setCourseInfo(CourseInfo courseInfo, String introduce) {
        // Stored first so header clicks work; courseInfo must be non-null, as its fields are read
        // right away.
        course = courseInfo;
        introduceText.setText(introduce != null ? introduce : courseInfo.introduction);
        TeacherInfo teacher = courseInfo.teacher;
        if (teacher != null) {
            teacherText.setText(teacher.name);
            // The post line is set only when both parts exist, e.g. a title named Senior and a
            // school named No.1 give "Senior No.1"; otherwise the text is left unchanged.
            if (teacher.teacherTitle != null && teacher.school != null) {
                teacherPostText.setText(teacher.teacherTitle.name + " " + teacher.school.name);
            }
        }
        // Requests the recommended list for this course id.
        getPresenter().requestMaterialListData(courseInfo.id);
    }

    @OnClick({R.id.ll_course_teacher, R.id.tv_course_suggest})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_course_teacher:
                // Both header clicks are ignored until setCourseInfo has stored a course; the
                // teacher click also needs a teacher.
                if (course != null && course.teacher != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_teacher_id", course.teacher.id);
                    bundle.putInt("course_question", 16);
                    intent2Activity(CourseTeacherInfoActivity.class, bundle);
                    EventUploader.report(EventUploader.EventKey.看课_点击老师页面);
                }
                break;
            case R.id.tv_course_suggest:
                if (course != null) {
                    showSuggestDialog();
                }
                break;
        }
    }

    @Login
    private void showSuggestDialog() {
        try {
            // The closure keeps this and the join point; the dialog body runs only if
            // LoginAspect.aroundLogin invokes it.
            JoinPoint joinPoint = Factory.makeJP(suggestPoint, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new CourseVideoSuggestClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = suggestLogin;
            // Only the first call pays for the reflective lookup; later calls read the cached
            // annotation.
            if (annotation == null) {
                annotation = CourseVideoFragment.class.getDeclaredMethod("showSuggestDialog").getAnnotation(Login.class);
                suggestLogin = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable thrown) {
            // Rethrows whatever the aspect threw, unwrapped, whether checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * Free text only: CourseVideoSuggestListener sends the description.
     */
    static final void showSuggestDialog(CourseVideoFragment fragment, JoinPoint joinPoint) {
        // Each open creates a new dialog and replaces the reference, so the feedback calls always
        // reach the latest one.
        fragment.suggestDialog = new SuggestDialog();
        SuggestDialog.builder()
                .setTitle(fragment.getString(R.string.course_suggest_title))
                .setListener(new CourseVideoSuggestListener(fragment))
                .show(fragment.suggestDialog);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onFeedbackSubmitted() {
        try {
            // Hands the body to ThreadAspect.onMainExecutor instead of running it here; the dialog
            // changes only when the aspect runs the closure.
            JoinPoint joinPoint = Factory.makeJP(feedbackSubmittedPoint, this, this);
            ThreadAspect.aspectOf().onMainExecutor(new CourseVideoFeedbackClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The dialog thanks and closes itself.
     */
    static final void onFeedbackSubmitted(CourseVideoFragment fragment, JoinPoint joinPoint) {
        fragment.suggestDialog.showSuccess();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showError() {
        try {
            // Same pattern as onFeedbackSubmitted: the body runs only through the closure given to
            // ThreadAspect.
            JoinPoint joinPoint = Factory.makeJP(showErrorPoint, this, this);
            ThreadAspect.aspectOf().onMainExecutor(new CourseVideoErrorClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The dialog stays open with its retry button.
     */
    static final void showError(CourseVideoFragment fragment, JoinPoint joinPoint) {
        fragment.suggestDialog.showError();
    }

    @ThreadPoint(ThreadType.MAIN)
    @Override
    public void setData(List<CourseInfo> list) {
        try {
            // The list is both a JoinPoint argument and a closure slot, kept in the order this,
            // list, join point.
            JoinPoint joinPoint = Factory.makeJP(setDataPoint, this, this, list);
            ThreadAspect.aspectOf().onMainExecutor(new CourseVideoListCall(new Object[]{this, list, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void setVideoList(CourseVideoFragment fragment, List list, JoinPoint joinPoint) {
        // Replaces rather than appends: 3 old rows and a 5-item list leave 5 rows.
        fragment.getData().clear();
        fragment.getData().addAll(list);
        fragment.updateAdapter(false);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setExamPointStats(NceeStatsResult stats) {
        try {
            JoinPoint joinPoint = Factory.makeJP(examPointStatsPoint, this, this, stats);
            ThreadAspect.aspectOf().onMainExecutor(new CourseVideoSetupCall(new Object[]{this, stats, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * One line per exam point of the course: name, years examined, average score, likelihood.
     */
    static final void setExamPointStats(CourseVideoFragment fragment, NceeStatsResult stats, JoinPoint joinPoint) {
        // stats must be non-null; a newline goes only between entries, so two stats give two lines
        // with no trailing break, every line shows the same yearsNum, and a null stats list sets
        // empty text.
        StringBuilder text = new StringBuilder();
        if (stats.stats != null) {
            for (NceeStatsResult.ExamPointStat stat : stats.stats) {
                if (text.length() > 0) text.append('\n');
                text.append(fragment.getString(R.string.course_exam_point_stat, stat.pointName, stats.yearsNum, stat.avgValue, stat.probability));
            }
        }
        fragment.statsText.setText(text);
    }

    /**
     * A recommended course opens in a new course screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The course's video must be non-null, as its id is read to open the course.
        CourseInfo item = getData().get(position);
        CourseHelper.openCourse(item.id, item.video.getVideoId(), item.type);
        EventUploader.report(EventUploader.EventKey.看课_点击推荐课程);
    }

    /**
     * T is inferred as an unchecked type at the throw site and the cast is erased, so the original
     * Throwable propagates as is; the declared return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
