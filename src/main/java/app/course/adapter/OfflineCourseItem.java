/*
 * Binds one row of the offline course list from an Item that wraps a stored CourseInfo, showing
 * the title, duration, total size and type badge. In expanded mode a tap on the row toggles the
 * Item's selected flag and posts a ChapterState event. Otherwise the tap opens the course by id,
 * vid and type through CourseHelper. The constructor wires a gesture detector from
 * AnyPositionDialog onto the row layout, with this item as the target for tv_title clicks.
 */
package app.course.adapter;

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
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.config.Item;
import app.event.ChapterEvents;
import app.course.playback.CourseHelper;

public class OfflineCourseItem extends QsRecycleAdapterItem implements View.OnClickListener {


    @Bind(R.id.tv_couse_name)
    TextView courseName;
    @Bind(R.id.tv_excellent)
    TextView excellent;
    @Bind(R.id.tv_duration)
    TextView duration;
    @Bind(R.id.tv_total_size)
    TextView totalSize;
    @Bind(R.id.rl_offline)
    RelativeLayout offlineLayout;
    @Bind(R.id.cb_delete)
    CheckBox deleteBox;
    /**
     * Null until bindOfflineData runs; onItemClick and onClick dereference it without a check.
     */
    Item<CourseInfo> dataItem;

    @Override protected void onBindItemData(Object data, int position, int dataCount) {
        // Raw cast to Item; a value that is not a stored CourseInfo fails when bindOfflineData
        // reads data.value.
        bindOfflineData((Item) data, position, dataCount);

    }

    public OfflineCourseItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        // Needs offlineLayout to be set once super() returns, since a touch listener is attached
        // to it.
        initTouchListener();
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_offline_course;
    }

    protected void bindOfflineData(Item<CourseInfo> data, int position, int dataCount) {
        this.dataItem = data;
        CourseInfo courseInfo = data.value;
        deleteBox.setVisibility(data.expanded ? View.VISIBLE : View.GONE);
        courseName.setText(courseInfo.getTitle());
        // The cast to int truncates getDuration's value before it is formatted.
        duration.setText(CourseHelper.formatDuration((int) courseInfo.getDuration()));
        // There is no leading slash here, unlike the downloading row, because no progress size is
        // shown beside it.
        totalSize.setText(CourseHelper.formatSize(courseInfo.getSize()));
        CourseHelper.applyTypeBadge(excellent, courseInfo.getType());
        // Checked state is always restored from selected, even while the box is hidden, so
        // recycled rows don't carry another row's check.
        deleteBox.setChecked(data.selected);
    }

    @OnClick(R.id.rl_offline)
    public void onItemClick(View view) {
        // In expanded mode the tap only toggles selection and posts ChapterState(-1, false, true);
        // the course is not opened.
        if (dataItem.expanded) {
            dataItem.selected = !dataItem.selected;
            deleteBox.setChecked(dataItem.selected);
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(-1, false, true));
        } else {
            // Opening needs the course id, vid and type from the stored CourseInfo.
            CourseHelper.openCourse(dataItem.value.getCourseId(), dataItem.value.getVid(),
                    dataItem.value.getType());
        }
    }

    private void initTouchListener() {
        // This item is handed to the detector factory along with the row layout and
        // dialog_any_position, and its onClick handles tv_title.
        final GestureDetector detector = AnyPositionDialog.createGestureDetector(this,
                offlineLayout, R.layout.dialog_any_position);
        offlineLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    @Override public void onClick(View v) {
        // A tv_title click always sets selected to true rather than toggling it, then posts
        // ChapterState(true).
        if (v.getId() == R.id.tv_title) {
            dataItem.selected = true;
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(true));
        }
    }
}
