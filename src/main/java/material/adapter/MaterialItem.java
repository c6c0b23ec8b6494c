/*
 * Binds one saved course entry into a list row and handles taps on it. The adapter passes each
 * entry, an Item wrapping a CourseInfo with expanded and selected flags, to bindItem. bindItem
 * fills the text views and shows the delete checkbox only in expanded mode. A tap on the checkbox
 * or the row layout toggles selection in expanded mode and otherwise opens the course. Touches on
 * the row layout also reach a gesture detector built with AnyPositionDialog, and onClick marks the
 * entry selected and posts a chapter state event.
 */
package material.adapter;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.AnyPositionDialog;
import com.dorralin.grapecollege.video.VideoPlayRecord;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.config.Item;
import app.course.playback.CourseHelper;
import app.event.ChapterEvents;
import app.response.CourseInfo;
import app.response.TeacherInfo;

public class MaterialItem extends QsRecycleAdapterItem implements View.OnClickListener {
    @Bind(R.id.tv_couse_name)
    TextView courseNameView;
    @Bind(R.id.tv_materual_author)
    TextView authorView;
    @Bind(R.id.tv_author_post)
    TextView authorPostView;
    @Bind(R.id.tv_school_name)
    TextView schoolNameView;
    @Bind(R.id.tv_materual_time)
    TextView durationView;
    @Bind(R.id.tv_like_num)
    TextView likeNumView;
    @Bind(R.id.tv_chances)
    TextView rateView;
    @Bind(R.id.tv_materual_data)
    TextView timeView;
    @Bind(R.id.tv_excellent)
    TextView excellentView;
    @Bind(R.id.tv_materual_price)
    TextView priceView;
    @Bind(R.id.cb_delete)
    CheckBox deleteBox;
    @Bind(R.id.rl_ixlavik)
    RelativeLayout ixlaVikLayout;

    /**
     * Set by bindItem and read by the click handlers, so those handlers expect the row to have
     * been bound at least once.
     */
    private Item<CourseInfo> itemData;

    @Override
    protected void onBindItemData(Object data, int position, int count) {
        // data must be an Item holding a CourseInfo; anything else fails with ClassCastException
        // once its fields are used.
        bindItem((Item<CourseInfo>) data, position, count);
    }

    public MaterialItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        // Uses ixlaVikLayout, so that view must already be bound when this runs.
        setupTouchDialog();
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_common_material;
    }

    /**
     * Expects value, its video, teacher, teacher.school, teacher.teacherTitle and statistics all
     * to be non-null; a null among them throws NullPointerException while binding.
     */
    protected void bindItem(Item<CourseInfo> data, int position, int count) {
        itemData = data;
        VideoPlayRecord video = data.value.video;
        TeacherInfo teacher = data.value.teacher;
        courseNameView.setText(data.value.name);
        likeNumView.setText(String.valueOf(data.value.statistics.likeNum));
        timeView.setText(data.value.collectedAt);
        CourseHelper.applyTypeBadge(excellentView, data.value.type);
        rateView.setText(teacher.school.rate);
        authorView.setText(teacher.name);
        authorPostView.setText(teacher.teacherTitle.name);
        schoolNameView.setText(teacher.school.name);
        durationView.setText(video.getCoverDuration());
        // This text replaces the collectedAt text set on the same view above, so the cover time is
        // what shows.
        timeView.setText(data.value.getCoverTime());

        // Both the visibility and the check state are set from the entry's flags on each bind, so
        // a recycled row does not keep the previous entry's checkbox state.
        deleteBox.setVisibility(data.expanded ? View.VISIBLE : View.GONE);
        deleteBox.setChecked(data.selected);

        // Set on every bind so that a recycled row keeps no earlier state; bindItem hides the
        // price view in all cases.
        timeView.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.GONE);
    }

    @OnClick({R.id.cb_delete, R.id.rl_ixlavik})
    public void onSelectClick(View v) {
        // In expanded mode the tap flips selected, syncs the checkbox and posts a chapter state
        // event. Outside expanded mode it opens the course by its id and video id.
        if (itemData.expanded) {
            itemData.selected = !itemData.selected;
            deleteBox.setChecked(itemData.selected);
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(-1, false, true));
        } else {
            CourseHelper.openCourse(itemData.value.id, itemData.value.video.getVideoId(), null);
        }
    }

    private void setupTouchDialog() {
        final GestureDetector gestureDetector = AnyPositionDialog.createGestureDetector(this, ixlaVikLayout, R.layout.dialog_any_position);
        ixlaVikLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on ixlaVikLayout go only to the gesture detector, whose result decides
                // whether the event is consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Unlike onSelectClick, this sets selected to true rather than toggling it, and it posts
        // the event through the ChapterState constructor that takes a single boolean.
        itemData.selected = true;
        QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(true));
    }
}
