/*
 * Binds one saved-course row in a list that switches between browse mode and a delete/edit mode,
 * held in the item's expanded flag. bindItem copies the wrapped CourseInfo's course, teacher,
 * school and video fields into the bound views. It also keeps the item in currentItem, which the
 * click handlers later read and change. A click on the checkbox or the row either toggles
 * selection and posts a ChapterState event or opens the course, depending on edit mode. Touches on
 * the row also go to a gesture detector built by AnyPositionDialog.
 */
package app.course.adapter2;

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
import app.event.ChapterEvents;
import app.course.playback.CourseHelper;
import app.response.CourseInfo;
import app.response.TeacherInfo;

public class MaterialAdapterItem extends QsRecycleAdapterItem implements View.OnClickListener {
    @Bind(R.id.tv_couse_name) TextView  courseNameView;
    @Bind(R.id.tv_materual_author) TextView  authorView;
    @Bind(R.id.tv_author_post) TextView  authorPostView;
    @Bind(R.id.tv_school_name) TextView  schoolNameView;
    @Bind(R.id.tv_materual_time) TextView  durationView;
    @Bind(R.id.tv_materual_data) TextView  collectedAtView;
    @Bind(R.id.tv_excellent) TextView  excellentView;
    @Bind(R.id.tv_chances) TextView  chancesView;
    @Bind(R.id.tv_like_num) TextView  likeNumView;
    @Bind(R.id.tv_materual_price) TextView  priceView;
    @Bind(R.id.cb_delete) CheckBox  deleteCheckBox;
    @Bind(R.id.rl_ixlavik) RelativeLayout  ixlaVikLayout;

    /**
     * Last bound item; the click handlers act on it, so they assume bindItem has already run for
     * this row.
     */
    private Item<CourseInfo> currentItem;

    public MaterialAdapterItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        // Runs during construction, so ixlaVikLayout must already be non-null at this point.
        setupTouchDetector();
    }

    @Override protected int itemViewLayoutId() {
        return R.layout.item_common_material;
    }

    @Override protected void onBindItemData(Object data, int dataPosition, int itemPosition) {
        // Raw cast: data must be an Item wrapping a CourseInfo, or the field reads in bindItem
        // fail.
        bindItem((Item) data, dataPosition, itemPosition);
    }

    protected void bindItem(Item<CourseInfo> courseInfoItem, int position, int adapterPosition) {
        currentItem = courseInfoItem;
        VideoPlayRecord video = courseInfoItem.value.video;
        TeacherInfo teacherInfo = courseInfoItem.value.teacher;
        courseNameView.setText(courseInfoItem.value.name);
        likeNumView.setText(String.valueOf(courseInfoItem.value.statistics.likeNum));
        authorView.setText(teacherInfo.name);
        // Keeps only the first 11 characters of collectedAt; a shorter string throws
        // StringIndexOutOfBoundsException.
        collectedAtView.setText(courseInfoItem.value.collectedAt.substring(0, 11));
        chancesView.setText(teacherInfo.school.rate);
        CourseHelper.applyTypeBadge(excellentView, courseInfoItem.value.type);
        authorPostView.setText(teacherInfo.teacherTitle.name);
        schoolNameView.setText(teacherInfo.school.name);
        durationView.setText(video.getCoverDuration());
        // The checkbox shows only in edit mode, and its checked state is restored from the item
        // because rows are reused for other items.
        deleteCheckBox.setVisibility(courseInfoItem.expanded ? View.VISIBLE : View.GONE);
        deleteCheckBox.setChecked(courseInfoItem.selected);
        // The price is hidden for every item in this row.
        priceView.setVisibility(View.GONE);
    }

    @OnClick({R.id.cb_delete, R.id.rl_ixlavik}) public void onCheckClicked(View view) {
        // In edit mode a tap toggles the item's selected flag instead of navigating; setChecked
        // then makes the box match the model even after the box has toggled itself.
        if (currentItem.expanded) {
            currentItem.selected = !currentItem.selected;
            deleteCheckBox.setChecked(currentItem.selected);
            // Tells event listeners that the selection changed; the constructor arguments are
            // passed as they stand.
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(-1, false, true));
        } else {
            // Browse mode opens the course with no video type, so CourseHelper sends a null type
            // on to the detail page.
            CourseHelper.openCourse(currentItem.value.id, currentItem.value.video.getVideoId(), null);
        }
    }

    /**
     * Passes touches on the row to the gesture detector of the position dialog.
     */
    private void setupTouchDetector() {
        final GestureDetector gestureDetector = AnyPositionDialog.createGestureDetector(this, ixlaVikLayout, R.layout.dialog_any_position);
        ixlaVikLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // When this returns true, the layout's own touch handling, including the click
                // bound by @OnClick, is skipped for that event.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * This item is passed as the first argument to AnyPositionDialog.createGestureDetector; a call
     * here sets the item selected without toggling and posts ChapterState(true).
     */
    @Override public void onClick(View view) {
        currentItem.selected = true;
        QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(true));
    }
}
