/*
 * Binds a remote CourseInfo response to a material-video row. The row shows the course name, a
 * type badge, the teacher's name, a line with the teacher's title and school, the school rate, the
 * cover duration and the like count.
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
import app.response.TeacherInfo;

public class MaterialVideoItem extends QsRecycleAdapterItem {

    @Bind(R.id.tv_couse_name)
    TextView courseName;
    @Bind(R.id.tv_excellent)
    TextView excellent;
    @Bind(R.id.tv_teacher_name)
    TextView teacherName;
    @Bind(R.id.tv_post)
    TextView post;
    @Bind(R.id.tv_chances)
    TextView chances;
    @Bind(R.id.tv_duration)
    TextView duration;
    @Bind(R.id.tv_like_num)
    TextView likeNum;

    @Override protected void onBindItemData(Object data, int position, int dataCount) {
        // The cast targets the response CourseInfo from app.response, not the stored model that
        // the download rows use.
        bindMaterialData((CourseInfo) data, position, dataCount);
    }


    public MaterialVideoItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_material_video;
    }

    /**
     * Views are written only when their source is non-null, and nothing here resets them
     * otherwise. Duration and like count do not depend on the teacher.
     */
    protected void bindMaterialData(CourseInfo data, int position, int dataCount) {
        courseName.setText(data.name);
        CourseHelper.applyTypeBadge(excellent, data.type);
        TeacherInfo teacher = data.teacher;
        if (teacher != null) {
            teacherName.setText(teacher.name);
            // The post and rate lines need both teacherTitle and school; if either is null, both
            // views keep their old text even though teacherName was updated.
            if (teacher.teacherTitle != null && teacher.school != null) {
                // For example, a title name "X" and a school name "Y" give "X Y".
                post.setText(teacher.teacherTitle.name + " " + teacher.school.name);
                chances.setText(teacher.school.rate);
            }
        }
        if (data.video != null) {
            duration.setText(data.video.getCoverDuration());
        }

        if (data.statistics != null) {
            // String.valueOf turns the count into text, so 0 shows as "0" instead of being taken
            // as a resource id by setText(int).
            likeNum.setText(String.valueOf(data.statistics.likeNum));
        }
    }
}
