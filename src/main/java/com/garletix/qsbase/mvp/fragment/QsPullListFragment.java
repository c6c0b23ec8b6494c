/*
 * Extends the list fragment with two triggers. The pull frame, if the layout has one, gets a
 * handler from initPtrFrame that calls onRefresh. The loading footer is added as the list's last
 * row in the onListViewCreated hook, and a scroll listener calls loadMore when the end is reached.
 * loadMore turns the footer to Loading before onLoad, so further scrolls do nothing until
 * setLoadingState puts it back to Normal. setPullEnabled and initPtrFrame are static and shared
 * with QsPullRecyclerFragment.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrHandler;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import java.util.List;

/**
 * List fragment with pull-to-refresh (the PtrFrameLayout R.id.qs_ptr_frame around the list, if the
 * layout has one) and load-more (a {@link LoadingFooter} as the last row: scrolling to the end while
 * it is Normal sets it to Loading and calls {@link #onLoad()} once). setData ends a refresh. The
 * state methods may be called from any thread.
 */
public abstract class QsPullListFragment<P extends QsPresenter, D> extends QsListFragment<P, D>
        implements QsIPullListFragment<D> {

    protected LoadingFooter  mLoadingFooter;
    private PtrFrameLayout   ptrFrameLayout;
    /**
     * Volatile because openPullLoading and closePullLoading may run on any thread, while loadMore
     * reads the field from scroll callbacks on the main thread.
     */
    private volatile boolean loadEnabled = true;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_listview;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Null when the layout has no qs_ptr_frame; every use of the field checks for that.
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.qs_ptr_frame);
        if (ptrFrameLayout != null) {
            initPtrFrame(ptrFrameLayout, new Runnable() {
                @Override public void run() {
                    onRefresh();
                }
            });
        }
        return view;
    }

    @Override void onListViewCreated(LayoutInflater inflater, ListView listView) {
        mLoadingFooter = new LoadingFooter(inflater.getContext());
        // This hook runs before QsListFragment sets the adapter and after it adds the footer
        // layout, so the loading footer is the very last row.
        listView.addFooterView(mLoadingFooter, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState = SCROLL_STATE_IDLE;

            @Override public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                // ListView counts header and footer rows, so the end is reached when the loading
                // footer shows; e.g. 20 rows plus the footer give 21, and last visible position 20
                // triggers a load.
                if (state == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the list moves, the check runs on every scroll step: first visible 15 plus
                // 6 visible makes 21, the whole count, so a load is tried.
                if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // Both listeners can fire for one reach of the end; the Normal check lets only the first
        // call reach onLoad, and no load starts while a refresh runs or loading is closed.
        if (loadEnabled && mLoadingFooter.getState() == LoadingFooter.State.Normal
                && (ptrFrameLayout == null || !ptrFrameLayout.isRefreshing())) {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            onLoad();
        }
    }

    /**
     * Replaces the data and ends a running refresh.
     */
    @Override public void setData(List<D> list) {
        super.setData(list);
        // setData ends a refresh but addData does not, and neither changes the footer's state.
        stopRefreshing();
    }

    /**
     * Shows the refreshing state and calls onRefresh (at once when there is no pull frame).
     */
    @Override public void startRefreshing() {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.autoRefresh();
                } else {
                    onRefresh();
                }
            }
        });
    }

    @Override public void stopRefreshing() {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (ptrFrameLayout != null) ptrFrameLayout.refreshComplete();
            }
        });
    }

    public void openPullRefreshing() {
        // The frame is read at call time; before onCreateView it is null and the posted change
        // does nothing.
        setPullEnabled(ptrFrameLayout, true);
    }

    public void closePullRefreshing() {
        setPullEnabled(ptrFrameLayout, false);
    }

    public void openPullLoading() {
        loadEnabled = true;
    }

    public void closePullLoading() {
        loadEnabled = false;
    }

    @Override public void setLoadingState(final LoadingFooter.State state) {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (mLoadingFooter != null) mLoadingFooter.setState(state);
            }
        });
    }

    static void setPullEnabled(final PtrFrameLayout frame, final boolean enabled) {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (frame != null) frame.setEnabled(enabled);
            }
        });
    }

    /**
     * A pull may start while the content is at its top; a text header, if any, follows the pull.
     */
    static void initPtrFrame(PtrFrameLayout frame, final Runnable refresh) {
        frame.setPtrHandler(new PtrHandler() {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false once the content cannot scroll further up, that
                // is, when it is at its top.
                return !content.canScrollVertically(-1);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                refresh.run();
            }
        });
        // Text updates are attached only to a TextView header; other headers get no text from
        // here.
        if (frame.getHeaderView() instanceof TextView) {
            final TextView header = (TextView) frame.getHeaderView();
            frame.addPtrUIHandler(new PtrUIHandler() {
                @Override public void onUIReset(PtrFrameLayout frame) {
                    header.setText(R.string.qs_ptr_pull);
                }

                @Override public void onUIRefreshPrepare(PtrFrameLayout frame) {
                    header.setText(R.string.qs_ptr_pull);
                }

                @Override public void onUIRefreshBegin(PtrFrameLayout frame) {
                    header.setText(R.string.qs_ptr_refreshing);
                }

                @Override public void onUIRefreshComplete(PtrFrameLayout frame) {
                }

                @Override public void onUIPositionChange(PtrFrameLayout frame, int offsetY, int headerHeight) {
                    // While refreshing, the text stays as onUIRefreshBegin set it; otherwise it
                    // asks the user to release once the offset reaches the header's height.
                    if (!frame.isRefreshing()) header.setText(offsetY >= headerHeight ? R.string.qs_ptr_release : R.string.qs_ptr_pull);
                }
            });
        }
    }
}
