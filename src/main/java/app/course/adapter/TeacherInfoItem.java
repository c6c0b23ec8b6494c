/*
 * Binds a remote CourseInfo to a teacher-page course row, showing the name, cover duration, like
 * count and a type badge drawn into tv_course_type.
 */
package app.course.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.course.playback.CourseHelper;
import app.response.CourseInfo;

public class TeacherInfoItem extends QsRecycleAdapterItem {


    @Bind(R.id.tv_couse_name)
    TextView courseName;
    @Bind(R.id.tv_duration)
    TextView duration;
    @Bind(R.id.tv_like_num)
    TextView likeNum;
    @Bind(R.id.tv_course_type)
    TextView courseType;

    @Override protected void onBindItemData(Object data, int position, int dataCount) {
        bindTeacherData((CourseInfo) data, position, dataCount);

    }

    public TeacherInfoItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_teacher_info;
    }


    protected void bindTeacherData(CourseInfo data, int position, int dataCount) {
        courseName.setText(data.name);
        // Unlike MaterialVideoItem, this dereferences video and statistics without null checks, so
        // the data must carry both or binding throws NullPointerException.
        duration.setText(data.video.getCoverDuration());
        // String.valueOf keeps a count such as 0 from being treated as a resource id by
        // setText(int).
        likeNum.setText(String.valueOf(data.statistics.likeNum));
        CourseHelper.applyTypeBadge(courseType, data.type);
    }
}
