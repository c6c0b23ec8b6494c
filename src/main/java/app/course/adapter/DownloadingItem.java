/*
 * Binds one row of a download list from an Item that wraps a stored CourseInfo. The constructor
 * registers a DownloadListener with the fragment, so the row's state and progress text follow live
 * download events. All listener callbacks funnel into updateProgress, which acts only when the
 * event's vid matches the bound row. A tap either toggles the row's delete selection in expanded
 * mode and posts a ChapterState event, or starts the download through CourseHelper.
 */
package app.course.adapter;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.AnyPositionDialog;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.course.fragment.DownLoadingFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.config.Item;
import course.download.DownloadListener;
import app.event.ChapterEvents;
import app.course.playback.CourseHelper;
import app.util.CommonUtils;

public class DownloadingItem extends QsRecycleAdapterItem implements View.OnClickListener {

    @Bind(R.id.tv_couse_name)
    TextView courseName;
    @Bind(R.id.tv_excellent)
    TextView excellent;
    @Bind(R.id.tv_progress_size)
    TextView progressSize;
    @Bind(R.id.tv_total_size)
    TextView totalSize;
    @Bind(R.id.tv_state)
    TextView stateText;
    @Bind(R.id.iv_offline_play)
    ImageView offlinePlayButton;
    @Bind(R.id.cb_delete)
    CheckBox deleteBox;
    @Bind(R.id.rl_downloading)
    RelativeLayout downloadingLayout;
    /**
     * Null until bindDownloadData first runs; updateProgress and both click handlers dereference
     * it without a check, so events or taps before the first bind would throw.
     */
    Item<CourseInfo> dataItem;

    /**
     * All six callbacks (start, progress, stop, completion, error, wait) do the same thing, so the
     * row's text comes from the CourseInfo's own state and progress rather than from which
     * callback fired.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(CourseInfo data) {
            updateProgress(data);
        }

        @Override
        public void onDownloadProgress(CourseInfo data) {
            updateProgress(data);
        }

        @Override
        public void onDownloadStop(CourseInfo data) {
            updateProgress(data);
        }

        @Override
        public void onDownloadCompletion(CourseInfo data) {
            updateProgress(data);
        }

        @Override
        public void onDownloadError(CourseInfo data) {
            updateProgress(data);
        }

        @Override
        public void onDownloadWait(CourseInfo data) {
            updateProgress(data);
        }
    };

    @Override
    protected void onBindItemData(Object data, int position, int dataCount) {
        // Raw cast to Item; the CourseInfo cast of its value only happens when bindDownloadData
        // reads data.value, so wrong data fails there with ClassCastException.
        bindDownloadData((Item) data, position, dataCount);

    }

    public DownloadingItem(LayoutInflater inflater, ViewGroup parent,
                           DownLoadingFragment fragment) {
        super(inflater, parent);
        // Runs after super(), and needs downloadingLayout to be non-null at this point because it
        // attaches a touch listener to it.
        initTouchListener();
        // Each constructed row registers its own listener with the fragment, which is why
        // updateProgress has to filter events by vid.
        fragment.addListener(downloadListener);
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_downloading;
    }

    protected void bindDownloadData(Item<CourseInfo> data, int position, int dataCount) {
        this.dataItem = data;
        CourseInfo courseInfo = data.value;
        QsHelper.getInstance().getImageHelper().createRequest(this.getParentContext()).load
                (courseInfo.getCoverUrl()).into(offlinePlayButton);
        courseName.setText(courseInfo.getTitle());
        // The leading slash lets the total read after the progress size shown beside it, as
        // progress followed by "/" plus the formatted total.
        totalSize.setText("/" + CourseHelper.formatSize(courseInfo.getSize()));
        stateText.setText(CourseHelper.getProgressText(data.value.getDownloadState(), data.value.getProgress()));
        progressSize.setText(CourseHelper.formatProgress(courseInfo.getSize(), courseInfo.getProgress()));
        CourseHelper.applyTypeBadge(excellent, courseInfo.getType());
        // The checkbox shows only in expanded mode, but its checked state is always restored from
        // selected, so a recycled row never keeps another row's check.
        deleteBox.setVisibility(data.expanded ? View.VISIBLE : View.GONE);
        deleteBox.setChecked(data.selected);
    }

    // Only the item showing the same video reflects the download update
    private void updateProgress(CourseInfo info) {
        if (info.getVid().equals(dataItem.value.getVid())) {
            // Copying state and progress into the bound CourseInfo means a later rebind of the
            // same Item shows the latest values instead of the ones it was first bound with.
            dataItem.value.setDownloadState(info.getDownloadState());
            dataItem.value.setProgress(info.getProgress());
            stateText.setText(CourseHelper.getProgressText(dataItem.value.getDownloadState(), dataItem
                    .value.getProgress()));
            progressSize.setText(CourseHelper.formatProgress(info.getSize(), info.getProgress()));
        }
    }

    @OnClick(R.id.rl_downloading) public void onItemClick(View view) {
        // In expanded mode a tap toggles selection instead of downloading, and then posts a
        // ChapterState event built with (-1, false, true) through QsHelper.
        if (dataItem.expanded) {
            dataItem.selected = !dataItem.selected;
            deleteBox.setChecked(dataItem.selected);
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(-1, false, true));
        } else {
            // The download starts only when CommonUtils.isWithinInterval(1000) returns false; this
            // row's own listener is passed along so progress for it comes back through
            // updateProgress.
            if (!CommonUtils.isWithinInterval(1000)) {
                CourseHelper.startDownload(dataItem.value, downloadListener);
            }
        }
    }

    private void initTouchListener() {
        // This item is passed to the gesture detector factory together with the row layout and
        // dialog_any_position, which is why the class implements onClick below.
        final GestureDetector detector = AnyPositionDialog.createGestureDetector(this,
                downloadingLayout, R.layout.dialog_any_position);
        downloadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the row layout is routed through the detector, and its return
                // value decides whether the touch counts as consumed.
                return detector.onTouchEvent(event);
            }
        });
    }


    @Override public void onClick(View v) {
        // Only a click on tv_title acts: it sets selected to true rather than toggling it, then
        // posts ChapterState(true).
        if (v.getId() == R.id.tv_title) {
            dataItem.selected = true;
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(true));
        }
    }
}
