/*
 * Shows one teacher's profile as the list header and that teacher's courses as a pull-to-refresh
 * list. initData reads the teacher id and a source type from the activity intent, then asks the
 * presenter for the profile and the first page of courses. setTeacherData packs itself, the data
 * and a JoinPoint into a closure handed to ThreadAspect's onMainExecutor, while fillTeacherData
 * fills the header and passes any video to the hosting CourseTeacherInfoActivity.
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
import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.dorralin.grapecollege.course.CourseTeacherInfoActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.response.CourseInfo;
import app.response.TeacherInfo;

import app.course.adapter.TeacherInfoItem;
import app.course.playback.CourseHelper;
import app.course.presenter.TeacherInfoPresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 功能描述：教师简介,
 * <p>
 * 包含教学视频
 */

public class TeacherInfoFragment extends BasePullRecyclerFragment<TeacherInfoPresenter, CourseInfo> {
    /**
     * Static join point for the execution of setTeacherData, built once in the static block and
     * used to make a JoinPoint on each call.
     */
    private static JoinPoint.StaticPart teacherDataPoint;
    @Bind(R.id.tv_name) TextView nameText;
    @Bind(R.id.tv_school_name) TextView schoolNameText;
    @Bind(R.id.tv_teacherTitle_name) TextView titleText;
    @Bind(R.id.tv_teacher_rate) TextView rateText;
    @Bind(R.id.tv_info) TextView infoText;
    @Bind(R.id.tv_info_lookMore) TextView lookMoreText;

    String teacherId;

    /**
     * Read from the intent's course_question extra; only 8 and 16 make a course tap do anything.
     */
    private int sourceType;

    static {
        Factory factory = new Factory("TeacherInfoFragment.java", TeacherInfoFragment.class);
        teacherDataPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTeacherData",
                "com.dorralin.grapecollege.course.fragment.TeacherInfoFragment", "app.response.TeacherInfo", "t", "", "void"), 82);
    }

    @Override public int getHeaderLayout() {
        return R.layout.header_fragment_teacher_info;
    }

    public static Fragment newInstance() {
        return new TeacherInfoFragment();
    }

    @Override public void onRefresh() {
        // Refresh and load both request the teacher's courses, with false and true respectively as
        // the second argument.
        getPresenter().requestMaterialListData(teacherId, false);
    }

    @Override public void onLoad() {
        getPresenter().requestMaterialListData(teacherId, true);
    }

    @Override
    public QsRecycleAdapterItem<CourseInfo> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new TeacherInfoItem(inflater, parent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The intent must carry extras, or getExtras() returns null and this throws; a missing
        // course_question reads as 0.
        sourceType = getActivity().getIntent().getExtras().getInt("course_question");
        teacherId = getActivity().getIntent().getExtras().getString("bundle_key_teacher_id");
        getPresenter().requestTeacherData(teacherId);
        getPresenter().requestMaterialListData(teacherId, false);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setTeacherData(TeacherInfo t) {
        try {
            JoinPoint joinPoint = Factory.makeJP(teacherDataPoint, this, this, t);
            // The closure state is this fragment, the teacher data and the join point, in that
            // order, and ThreadAspect receives the closure linked to that join point.
            ThreadAspect.aspectOf().onMainExecutor(new TeacherInfoClosure(new Object[]{this, t, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void fillTeacherData(TeacherInfoFragment fragment, TeacherInfo t, JoinPoint joinPoint) {
        fragment.showContentView();
        fragment.nameText.setText(t.name);
        fragment.schoolNameText.setText(t.school.name);
        fragment.titleText.setText(t.teacherTitle.name);
        fragment.rateText.setText(t.school.rate);
        // Short descriptions hide the look-more link; 100 characters or more keep it and cap the
        // text at four lines, e.g. 150 characters show four lines plus the link.
        if (t.description.length() < 100)
            fragment.lookMoreText.setVisibility(View.GONE);
        else
            fragment.infoText.setLines(4);
        fragment.infoText.setText(t.description);
        // The video reaches the activity only when both video and playInfo exist; the cast
        // requires the host to be CourseTeacherInfoActivity.
        if (t.video != null && t.video.playInfo != null)
            ((CourseTeacherInfoActivity) fragment.getActivity()).setVideoSource(t.video.playInfo.getVideoId(), t.video.playAuth, t.video.coverURL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        CourseInfo item = getData().get(position);
        // 8 starts playback of the tapped course, 16 opens it, and any other source type ignores
        // the tap.
        if (sourceType == 8) {
            CourseHelper.startCoursePlayback(item.id, item.video.getVideoId(), item.introduction, item.type);
        } else if (sourceType == 16) {
            CourseHelper.openCourse(item.id, item.video.getVideoId(), null);
        }
    }

    @OnClick({R.id.tv_info_lookMore})
    @SuppressWarnings("unused")
    public void onLookMoreClick(View view) {
        switch (view.getId()) {
            case R.id.tv_info_lookMore:
                // Expands only when the text runs past four lines, then hides the link.
                if (infoText.getLineCount() > 4) {
                    infoText.setSingleLine(false);
                    lookMoreText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Casts to an unchecked type parameter so any Throwable, checked or not, is rethrown as is;
     * the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
