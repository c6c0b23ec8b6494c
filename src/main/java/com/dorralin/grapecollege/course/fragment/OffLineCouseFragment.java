/*
 * Shows downloaded courses with a summary row for downloads in progress, plus select-all and
 * delete controls in edit mode. loadData asks the presenter for the list and the download status;
 * it runs on first show, pull refresh, ChapterCancel and each finished download. ChapterState
 * events drive edit mode and selection the same way as in DownLoadingFragment, and tapping the
 * summary row opens that fragment on the back stack.
 */
package com.dorralin.grapecollege.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.course.adapter.OfflineCourseItem;
import app.course.playback.CourseHelper;
import app.course.presenter.OffLineCousePresenter;
import app.config.Item;
import app.event.ChapterEvents;

import course.download.CourseDownloadHelper;
import course.download.EmptyDownloadListener;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OffLineCouseFragment extends BasePullRecyclerFragment<OffLineCousePresenter,
        Item<CourseInfo>> {
    @Bind(R.id.ll_foot_2_tv) LinearLayout footLayout;
    @Bind(R.id.ll_downloading) LinearLayout downloadingLayout;
    @Bind(R.id.tv_downing_num) TextView downloadingCountText;
    @Bind(R.id.tv_progress) TextView progressText;
    @Bind(R.id.tv_total_size) TextView totalSizeText;
    @Bind(R.id.tv_right) TextView rightButton;
    @Bind(R.id.iv_empty) ImageView emptyImage;
    @Bind(R.id.tv_empty) TextView emptyText;
    /**
     * True only after a ChapterState event with index 88; any other toggling event clears it.
     */
    private boolean inEditMode;

    @Override
    public int getTopLayout() {
        return R.layout.top_offline_course;
    }

    @Override public int getBottomLayout() {
        return R.layout.foot_2_tv;
    }

    public static Fragment newInstance() {
        return new OffLineCouseFragment();
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public int getFooterLayout() {
        return 0;
    }

    @Override public void onActionBar() {
        super.onActionBar();
        setActivityTitle("离线课程", 88);
    }

    @Override
    public QsRecycleAdapterItem<Item<CourseInfo>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new OfflineCourseItem(inflater, parent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadData();
        footLayout.setVisibility(View.GONE);
        closePullLoading();
        emptyImage.setImageResource(R.mipmap.ic_common_offline);
        emptyText.setText(getString(R.string.common_offlline_empty));
        // Registered here and removed in onDestroyView; onRefresh reruns this method, so the
        // helper receives addListener again on each refresh.
        CourseDownloadHelper.getInstance().addListener(downloadListener);
    }

    public void updateDownloadStatus(int downloadCount, String progressStr, String sizeStr) {
        // For example downloadCount 3 shows 正在下载(3); the progress and size strings are shown as
        // given.
        downloadingCountText.setText("正在下载(" + downloadCount + ")");
        progressText.setText(progressStr);
        totalSizeText.setText(sizeStr);
    }

    @Override public void onRefresh() {
        // A pull refresh reruns all of initData, not just the reload.
        initData(null);
    }

    /**
     * Nothing is paged, so a load-more request does nothing.
     */
    @Override public void onLoad() {

    }

    @OnClick({R.id.tv_right, R.id.tv_left, R.id.ll_downloading})
    @SuppressWarnings("unused")
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                deleteSelected();
                break;
            case R.id.tv_left:
                List<Item<CourseInfo>> data = getData();
                for (Item<CourseInfo> info : data) {
                    info.selected = true;
                }
                // Select all: flags every item and shows the full count, e.g. four items give
                // 删除(4).
                updateDeleteCount(data.size());
                getAdapter().notifyDataSetChanged();

                break;
            case R.id.ll_downloading:
                // Opens the downloading list on the back stack; when that list is emptied it posts
                // ChapterCancel, which reloads this one.
                commitBackStackFragment(DownLoadingFragment.newInstance());
                break;
        }
    }

    private void deleteSelected() {
        // Iterator removal lets selected items leave the list mid-walk; removeDownload gets false
        // here, where DownLoadingFragment passes true.
        Iterator<Item<CourseInfo>> iterator = getData().iterator();
        while (iterator.hasNext()) {
            Item<CourseInfo> i = iterator.next();
            if (i.selected) {
                CourseHelper.removeDownload(i.value, false);
                iterator.remove();
            }
        }
        updateDeleteCount(0);
        updateAdapter(true);

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ChapterEvents.ChapterState event) {
        int count = 0;
        final List<Item<CourseInfo>> data = getData();
        // completed recounts selections for the delete label, selected deletes them, and any other
        // event switches edit mode.
        if (event.completed) {
            for (Item<CourseInfo> info : data) {
                if (info.selected)
                    count++;
            }
            updateDeleteCount(count);
        } else if (event.selected) {
            deleteSelected();
        } else {
            // A locked event first clears every selection and resets the label to plain 删除.
            if (event.locked) {
                for (Item<CourseInfo> info : data) {
                    info.selected = false;
                }
                updateDeleteCount(0);
            }
            // Index 88 enables edit mode, anything else disables it; the flag then expands items,
            // picks the title variant and toggles the footer.
            inEditMode = event.index == 88;

            for (Item<CourseInfo> item : data) {
                item.expanded = inEditMode;
            }

            setActivityTitle("离线课程", inEditMode ? 44 : 88);

            footLayout.setVisibility(inEditMode ? View.VISIBLE : View.GONE);

            updateAdapter(true);
        }
    }

    private void updateDeleteCount(int count) {
        // Zero gives 删除 alone; otherwise the count is appended, e.g. 1 gives 删除(1).
        String s = count == 0 ? "" : "(" + count + ")";
        rightButton.setText("删除" + s);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ChapterEvents.ChapterCancel cancel) {
        //删除的状态
        loadData();
    }

    /**
     * 监听下载
     */
    EmptyDownloadListener downloadListener = new EmptyDownloadListener() {
        @Override
        public void onDownloadCompletion(CourseInfo task) {
            // Each finished download reloads both the list and the status row.
            loadData();
        }
    };


    @Override public void onDestroyView() {
        super.onDestroyView();
        CourseDownloadHelper.getInstance().removeListener(downloadListener);
    }

    private void loadData() {
        // The presenter requests the list, on first show, refresh,
        // cancel and finished downloads.
        getPresenter().requestListData();
        getPresenter().updateDownloadStatus();
    }

}
