/*
 * Lists courses still downloading, with start/pause-all, select-all and delete controls. The
 * presenter fills the list; ChapterState bus events and the footer buttons then act on the same
 * getData() items through their selected and expanded flags. Listeners registered via addListener,
 * including the completion listener that reloads the list, are unregistered in onDestroyView.
 * Deleting the last item posts ChapterCancel and navigates back.
 */
package com.dorralin.grapecollege.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsRecyclerFragment;

import app.util.CommonUtils;
import app.util.ItemWrapper;

import app.course.adapter.DownloadingItem;
import app.course.playback.CourseHelper;
import app.course.presenter.DownLoadingPresenter;
import app.config.Item;
import app.event.ChapterEvents;

import course.download.CourseDownloadHelper;
import course.download.DownloadListener;
import course.download.EmptyDownloadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 下载中
 */

public class DownLoadingFragment extends QsRecyclerFragment<DownLoadingPresenter, Item<CourseInfo>> {

    @Bind(R.id.ll_foot_2_tv) LinearLayout footLayout;
    @Bind(R.id.tv_right) TextView rightButton;
    @Bind(R.id.tv_left) TextView leftButton;
    @Bind(R.id.tv_start_pause) TextView startPauseButton;
    /**
     * True only after a ChapterState event with index 22; any later toggling event with another
     * index sets it false.
     */
    private boolean inEditMode;
    /**
     * Listeners registered through addListener, kept so onDestroyView can hand each one back to the
     * download helper.
     */
    private ArrayList<DownloadListener> addedListeners = new ArrayList<>();

    @Override
    public int getTopLayout() {
        return R.layout.top_downloading;
    }

    @Override public int getBottomLayout() {
        return R.layout.foot_2_tv;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public void onActionBar() {
        super.onActionBar();
        setActivityTitle("正在下载", 22);
    }

    public static Fragment newInstance() {
        return new DownLoadingFragment();
    }

    @Override
    public QsRecycleAdapterItem<Item<CourseInfo>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new DownloadingItem(inflater, parent, this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The initial load passes false; the completion listener reloads with true.
        getPresenter().requestListData(false);
        footLayout.setVisibility(View.GONE);
        // Registered through addListener rather than the helper directly so it lands in
        // addedListeners; the field is initialised at construction, so it is already set here.
        addListener(downloadListener);
    }

    @OnClick({R.id.tv_right, R.id.tv_left, R.id.tv_start_pause})
    @SuppressWarnings("unused")
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                deleteSelected();
                break;
            case R.id.tv_left:
                // Select all: flags every item, then shows the full count, e.g. five items give
                // 删除(5).
                List<Item<CourseInfo>> data = getData();
                for (Item<CourseInfo> info : data) {
                    info.selected = true;
                }
                updateDeleteCount(data.size());
                getAdapter().notifyDataSetChanged();

                break;
            case R.id.tv_start_pause:

                // When CommonUtils.isWithinInterval(1000) is true the tap is dropped before the
                // label or any download is touched.
                if (CommonUtils.isWithinInterval(1000))
                    return;

                // The button's own label is the state: showing start_all means downloads are
                // stopped, so this tap starts every listed item and flips the label to pause_all;
                // any other label stops all downloads and flips it back.
                if (getResources().getString(R.string.start_all).equals(startPauseButton.getText().toString())) {

                    startPauseButton.setText(R.string.pause_all);
                    startPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.download_pause,0,0,0);
                    CourseDownloadHelper.getInstance().startDownloads(ItemWrapper.unwrapList(getData()));

                } else {
                    startPauseButton.setText(R.string.start_all);
                    startPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.download,0,0,0);
                    CourseDownloadHelper.getInstance().stopAllDownloads();
                }
                break;

        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ChapterEvents.ChapterState event) {
        L.i(initTag(), "我是正在下载的");
        int count = 0;
        final List<Item<CourseInfo>> data = getData();
        // completed recounts the selected items for the delete label, selected deletes them, and
        // every other event switches edit mode.
        if (event.completed) {
            for (Item<CourseInfo> info : data) {
                if (info.selected)
                    count++;
            }
            updateDeleteCount(count);
        } else if (event.selected) {
            deleteSelected();

        } else {
            // A locked event also clears every selection and resets the label to plain 删除 before
            // the mode changes.
            if (event.locked) {
                for (Item<CourseInfo> info : data) {
                    info.selected = false;
                }
                updateDeleteCount(0);
            }
            // Index 22 turns edit mode on and any other index turns it off; the same flag expands
            // every item, picks the title variant and shows or hides the footer.
            inEditMode = event.index == 22;

            for (Item<CourseInfo> item : data) {
                item.expanded = inEditMode;
            }

            setActivityTitle("正在下载", inEditMode ? 11 : 22);

            footLayout.setVisibility(inEditMode ? View.VISIBLE : View.GONE);

            updateAdapter(true);
        }
    }

    private void deleteSelected() {
        // Removes through the iterator so the list can shrink while it is walked; each selected
        // item's download is also removed through CourseHelper.
        Iterator<Item<CourseInfo>> iterator = getData().iterator();
        while (iterator.hasNext()) {
            Item<CourseInfo> i = iterator.next();
            if (i.selected) {
                CourseHelper.removeDownload(i.value, true);
                iterator.remove();
            }
        }
        updateAdapter(true);
        updateDeleteCount(0);
        // Once nothing is left, ChapterCancel is posted, which makes OffLineCouseFragment reload,
        // and back navigation is triggered; skipped while the fragment has no activity.
        if (getActivity() != null && getData().isEmpty()) {
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterCancel());
            getActivity().onBackPressed();
        }
    }

    private void updateDeleteCount(int count) {
        // Zero shows plain 删除; a positive count is appended in parentheses, e.g. 2 gives 删除(2).
        String s = count == 0 ? "" : "(" + count + ")";
        rightButton.setText("删除" + s);
    }

    /**
     * 添加下载listener
     */
    public void addListener(DownloadListener listener) {
        // Null and listeners already held (by equals) are ignored, so this method never registers
        // one listener twice.
        if (listener != null && !addedListeners.contains(listener)) {
            addedListeners.add(listener);
            CourseDownloadHelper.getInstance().addListener(listener);
        }
    }

    EmptyDownloadListener downloadListener = new EmptyDownloadListener() {
        @Override
        public void onDownloadCompletion(CourseInfo task) {
            // A finished download reloads the list, passing true unlike the initial load.
            getPresenter().requestListData(true);
        }
    };

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Every listener added through addListener is passed back to the download helper when the view
        // goes away, and forgotten, so that a new view registers it again.
        for (DownloadListener listener : addedListeners) {
            CourseDownloadHelper.getInstance().removeListener(listener);
        }
        addedListeners.clear();
    }
}
