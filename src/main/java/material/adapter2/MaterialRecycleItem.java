/*
 * Binds one PurchaseRecord to a recycler row that shows its course's name, teacher, teacher title,
 * school, video duration, type badge and like count, with materialPriceView and materialDataView
 * hidden.
 */
package material.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.course.playback.CourseHelper;
import app.response.PurchaseRecord;

public class MaterialRecycleItem extends QsRecycleAdapterItem {
    @Bind(R.id.tv_couse_name) TextView courseNameView;
    @Bind(R.id.tv_excellent) TextView excellentView;
    @Bind(R.id.tv_materual_author) TextView materialAuthorView;
    @Bind(R.id.tv_author_post) TextView authorPostView;
    @Bind(R.id.tv_school_name) TextView schoolNameView;
    @Bind(R.id.tv_materual_time) TextView materialTimeView;
    @Bind(R.id.tv_materual_price) TextView materialPriceView;
    @Bind(R.id.tv_materual_data) TextView materialDataView;
    @Bind(R.id.tv_like_num) TextView likeNumView;
    @Override
    protected void onBindItemData(Object item, int position, int total) {
        bindCourse((PurchaseRecord) item, position, total);
    }

    public MaterialRecycleItem(LayoutInflater inflater, ViewGroup rootView) {
        super(inflater, rootView);
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_common_material;
    }



    protected void bindCourse(PurchaseRecord record,int position, int total){
        // Only the record itself is null-checked: its course and that course's teacher,
        // teacherTitle, school, video and statistics must all be present, or the chained reads
        // throw NullPointerException.
        if(record !=null){
            courseNameView.setText(record.course.name);
            materialAuthorView.setText(record.course.teacher.name);
            authorPostView.setText(record.course.teacher.teacherTitle.name);
            schoolNameView.setText(record.course.teacher.school.name);
            materialTimeView.setText(record.course.video.getCoverDuration());
            CourseHelper.applyTypeBadge(excellentView, record.course.type);
            // Both views are hidden on every bind, whatever the record holds.
            materialPriceView.setVisibility(View.GONE);
            materialDataView.setVisibility(View.GONE);
            likeNumView.setText(String.valueOf(record.course.statistics.likeNum));

        }
    }
}
