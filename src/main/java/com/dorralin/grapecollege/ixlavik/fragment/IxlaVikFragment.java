/*
 * Lists browsing history in a pull-to-refresh list and manages a multi-select edit mode for
 * deleting entries. Edit-mode changes, selection recounts and delete requests arrive as
 * ChapterEvents.ChapterState over the event bus. Entering edit mode shows the footer, stops pull
 * refresh and loading, and marks every item expanded. delete(false) collects the selected ids for
 * the presenter's request, while delete(true) removes the selected items locally; both run through
 * ThreadAspect on the main thread.
 */
package com.dorralin.grapecollege.ixlavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import material.adapter.MaterialItem;
import ixlavik.presenter.IxlaVikFragmentPresenter;
import app.config.Item;
import app.event.ChapterEvents;
import app.event.LoginEvents;
import app.course.playback.CourseHelper;
import app.response.CourseInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 浏览记录
 */

public class IxlaVikFragment extends BasePullRecyclerFragment<IxlaVikFragmentPresenter, Item<CourseInfo>> {

    /**
     * Describes delete(boolean) to ThreadAspect; built once in the static initializer.
     */
    private static JoinPoint.StaticPart deleteStaticPart = null;

    @Bind(R.id.iv_empty) ImageView    emptyIcon;
    @Bind(R.id.tv_empty) TextView     emptyText;
    @Bind(R.id.tv_right) TextView     deleteButton;
    @Bind(R.id.ll_foot_2_tv)    LinearLayout footerLayout;
    @Bind(R.id.ll_last_paly)    LinearLayout lastPlayLayout;

    /**
     * True while the list is in multi-select mode; set only by the ChapterState handler and passed
     * to every list request.
     */
    private boolean editMode;

    private CourseInfo lastPlayed;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("IxlaVikFragment.java", IxlaVikFragment.class);
        deleteStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "delete", "com.dorralin.grapecollege.ixlavik.fragment.IxlaVikFragment", "boolean",
                        "isRequestSuccess", "", "java.lang.String"), 125);
    }

    public static IxlaVikFragment newInstance() {
        return new IxlaVikFragment();
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public int getBottomLayout() {
        return R.layout.foot_2_tv;
    }

    @Override
    public void onActionBar() {
        super.onActionBar();
        // Mode 5 is the not-editing state that IxlaVikActivity uses for its action bar.
        setActivityTitle(getString(R.string.browse_log), 5);
    }

    @Override
    public void onRefresh() {
        // A refresh in edit mode does nothing; otherwise the first page is requested again.
        if (!editMode) {
            getPresenter().requestMaterialListData(false, editMode);
        }
    }

    @Override
    public void onLoad() {
        getPresenter().requestMaterialListData(true,editMode);
    }

    @Override
    public QsRecycleAdapterItem<Item<CourseInfo>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new MaterialItem(inflater, parent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        emptyIcon.setImageResource(R.mipmap.ic_common_browsed);
        emptyText.setText(getString(R.string.common_browsed_empty));
        // The footer with the select and delete controls stays hidden until edit mode is entered.
        footerLayout.setVisibility(View.GONE);
        getPresenter().requestMaterialListData(false, editMode);
    }

    @OnClick({R.id.tv_left, R.id.tv_right, R.id.ll_last_paly})
    private void onBottomClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                List<Item<CourseInfo>> data = getData();
                for (Item<CourseInfo> datum : data) {
                    // Select all: every item is marked, and the label shows the total count, e.g.
                    // 删除(4) for four items.
                    datum.selected = true;
                }
                updateDeleteLabel(data.size());
                updateAdapter(true);
                break;
            case R.id.tv_right:
                // Sends the comma-joined ids of the selected items; with nothing selected, delete
                // returns null and that null is passed on.
                getPresenter().requestDelBrowseData(delete(false));
                break;
            case R.id.ll_last_paly:
                if (lastPlayed != null) {
                    // Does nothing while lastPlayed is null.
                    CourseHelper.openCourse(lastPlayed.id, lastPlayed.video.getVideoId(), null);
                }
                break;
        }
    }

    // body of delete: joins the selected ids with commas, or removes the selected items without a network request
    static final String collectOrDeleteSelected(IxlaVikFragment fragment, boolean isRequestSuccess, JoinPoint joinPoint) {
        Iterator<Item<CourseInfo>> iterator = fragment.getData().iterator();
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            Item<CourseInfo> materialInfoItem = iterator.next();
            // Unselected items are left alone in both modes.
            if (materialInfoItem.selected) {
                if (isRequestSuccess) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    iterator.remove();
                } else {
                    // Each selected id gets a trailing comma, so ids 3 and 7 build "3,7," before
                    // the last comma is cut.
                    stringBuffer.append(materialInfoItem.value.id + ",");
                }
            }
        }
        if (isRequestSuccess) {
            fragment.updateAdapter(true);
            fragment.updateDeleteLabel(0);
        } else {
            if (stringBuffer.length() > 0) {
                // Cuts the trailing comma, giving "3,7"; with no selection, null is returned
                // instead.
                return stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
            }
        }
        // After a successful delete, null is returned because the list and label have already been
        // updated.
        return null;
    }

    @ThreadPoint(ThreadType.MAIN)
    public String delete(final boolean isRequestSuccess) {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteStaticPart, this, this, Conversions.booleanObject(isRequestSuccess));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isRequestSuccess), joinPoint};
            // The closure's result is the id string from collectOrDeleteSelected, cast back to
            // String.
            return (String) aspect.onMainExecutor(new DeleteSelectedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Subscribe
    public void onEvent(ChapterEvents.ChapterState chapterState) {
        List<Item<CourseInfo>> data = getData();
        if (chapterState.completed) {// refresh the selected count
            // Recounts the selected items so the label matches, e.g. two checked items show 删除(2).
            int selected = 0;
            for (Item<CourseInfo> datum : data) {
                if (datum.selected) selected++;
            }
            updateDeleteLabel(selected);
        } else if (chapterState.selected) {// delete
            // Same as the footer delete button: requests deletion of the currently selected ids.
            getPresenter().requestDelBrowseData(delete(false));
        } else {
            if (chapterState.locked) { // cancel
                // Cancelling clears every selection and resets the label to 删除.
                for (Item<CourseInfo> datum : data) {
                    datum.selected = false;
                }
                updateDeleteLabel(0);
            }
            // Edit mode is on exactly when the event's index is 5; items are expanded to match,
            // and the title is set with mode 2 while editing and 5 otherwise.
            editMode = chapterState.index == 5;
            for (Item<CourseInfo> datum : data) {
                datum.expanded = editMode;
            }
            setActivityTitle(getString(R.string.browse_log), editMode ? 2 : 5);

            footerLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // While editing, pull refresh and load-more are closed and the loading footer is
            // hidden; leaving edit mode reopens both and shows the footer again.
            if (editMode) {
                closePullLoading();
                closePullRefreshing();
                mLoadingFooter.setVisibility(View.INVISIBLE);
            } else {
                openPullLoading();
                openPullRefreshing();
                mLoadingFooter.setVisibility(View.VISIBLE);
            }
            updateAdapter(true);
        }
    }

    private void updateDeleteLabel(int count) {
        // No count is shown for zero: 0 gives 删除 and 3 gives 删除(3).
        deleteButton.setText("删除" + (count == 0 ? "" : "(" + count + ")"));
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult loginResult) {
        // Any login result reloads the list from scratch through initData, which resets the empty
        // views and requests the first page.
        showLoadingView();
        initData(null);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
