/*
 * Binds a CourseInfo to one course row: its title, type badge, teacher details, video duration,
 * like count and price. Tapping the row's content area opens the course. bindCourse keeps the
 * course in a field so the click handler acts on the item last bound.
 */
package list.item;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.course.playback.CourseHelper;
import app.response.CourseInfo;

public class CourseListItem extends QsListAdapterItem {
    @Bind(R.id.tv_name) TextView nameView;
    @Bind(R.id.tv_teacher_name) TextView teacherNameView;
    @Bind(R.id.tv_teacher_level) TextView teacherLevelView;
    @Bind(R.id.tv_teacher_school) TextView teacherSchoolView;
    @Bind(R.id.tv_teacher_rate) TextView teacherRateView;
    @Bind(R.id.tv_zan) TextView likeView;
    @Bind(R.id.tv_old_price) TextView oldPriceView;
    @Bind(R.id.tv_orderInfo_amount) TextView orderAmountView;
    @Bind(R.id.tv_video_duration) TextView durationView;
    @Bind(R.id.tv_course_type) TextView courseTypeView;
    @Bind(R.id.ll_content) View contentView;
    /**
     * The last bound course, which may be null; onContentClick reads it.
     */
    private CourseInfo course;

    @Override
    public void bindData(Object item, int position, int total) {
        bindCourse((CourseInfo) item, position, total);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_material_list;
    }

    @Override
    public void init(View itemView) {
        super.init(itemView);
        // Set once here because the paint stays with the view, so the original price is struck
        // through on every later bind; including ANTI_ALIAS_FLAG keeps anti-aliasing on, since
        // setFlags replaces all flags.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
    }

    public void bindCourse(CourseInfo course, int position, int total){
        this.course = course;
        if(course != null){
            nameView.setText(course.name);
            CourseHelper.applyTypeBadge(courseTypeView, course.type);
            // Teacher name, title, school and rate are each set only when their objects exist;
            // when a school exists the title is written a second time, which leaves the same text.
            if(course.teacher!=null){
                teacherNameView.setText(course.teacher.name);
                if(course.teacher.teacherTitle!=null){
                    teacherLevelView.setText(course.teacher.teacherTitle.name);
                }

                if(course.teacher.school!=null){
                    teacherSchoolView.setText(course.teacher.school.name);
                    if(course.teacher.teacherTitle!=null){
                        teacherLevelView.setText(course.teacher.teacherTitle.name);
                    }
                    teacherRateView.setText(course.teacher.school.rate);
                }
            }
            if(course.video!=null){
                durationView.setText(course.video.getCoverDuration()+"");
                L.i("video",course.video.getCoverDuration()+ "++++++++++++++++++++++++");
            }
            if(course.statistics!=null){
                likeView.setText(course.statistics.likeNum+"");
            }

            // Price is compared as text, so only the exact string "0.0" counts as free; "0" or
            // "0.00" would be shown as a normal price.
            if(course.price.equals("0.0")){
                oldPriceView.setVisibility(View.GONE);
                orderAmountView.setText("免费");
            }else{
                oldPriceView.setVisibility(View.VISIBLE);
                orderAmountView.setVisibility(View.VISIBLE);
                // When the two price strings are equal, the struck-through original is hidden; for
                // example, both being "99" shows only the current price.
                if(course.originalPrice.equals(course.price)){
                    oldPriceView.setVisibility(View.GONE);
                }
                // Both prices go through the same $_prce format string, with the price text as its
                // argument.
                orderAmountView.setText(QsHelper.getInstance().getString(R.string.$_prce ,course.price));
                oldPriceView.setText(QsHelper.getInstance().getString(R.string.$_prce ,course.originalPrice));
            }
        }
    }

    @OnClick({R.id.ll_content})
    public void onContentClick(View view){
        switch (view.getId()){
            case R.id.ll_content:
                // If no course is set, for example after binding null, the tap does nothing.
                if(course != null){
                    // A course without a video, which bindCourse allows, opens with no video id.
                    CourseHelper.openCourse(course.id, course.video == null ? null : course.video.getVideoId(), course.type);
                }
                break;
            default:
                break;
        }
    }
}
