/*
 * Gives the recycler fragment the same refresh and paged-loading behaviour as QsPullListFragment,
 * reusing its static initPtrFrame and setPullEnabled. The loading footer becomes an extra footer
 * row through the onRecyclerViewCreated hook. Two scroll callbacks call loadMore when the layout
 * manager shows the last row, and the footer's Normal state lets onLoad run once until
 * setLoadingState resets it.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import java.util.List;

/**
 * Recycler fragment with pull-to-refresh (the PtrFrameLayout R.id.qs_ptr_frame around the list, if
 * the layout has one) and load-more (a {@link LoadingFooter} as the last row: scrolling to the end
 * while it is Normal sets it to Loading and calls {@link #onLoad()} once). setData ends a refresh.
 * The state methods may be called from any thread.
 */
public abstract class QsPullRecyclerFragment<P extends QsPresenter, D> extends QsRecyclerFragment<P, D>
        implements QsIPullRecyclerFragment<D> {

    protected LoadingFooter  mLoadingFooter;
    private PtrFrameLayout   ptrFrameLayout;
    /**
     * Volatile because the open and close methods may run on any thread, while loadMore reads the
     * field on the main thread.
     */
    private volatile boolean loadEnabled = true;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_recyclerview;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.qs_ptr_frame);
        if (ptrFrameLayout != null) {
            QsPullListFragment.initPtrFrame(ptrFrameLayout, new Runnable() {
                @Override public void run() {
                    onRefresh();
                }
            });
        }
        return view;
    }

    @Override void onRecyclerViewCreated(LayoutInflater inflater, RecyclerView recyclerView) {
        mLoadingFooter = new LoadingFooter(inflater.getContext());
        // This must happen in this hook: RecyclerAdapter copies the extra footers when it is built
        // right afterwards, so a footer added later would never be shown.
        addExtraFooter(mLoadingFooter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtEnd(recyclerView)) loadMore();
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; RecyclerView also reports layout changes as a
                // scroll with dy 0, and those do not start a load.
                if (dy > 0 && isAtEnd(recyclerView)) loadMore();
            }
        });
    }

    /**
     * The end is found only with a LinearLayoutManager or a subclass such as GridLayoutManager;
     * with any other manager this always returns false.
     */
    private static boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The count includes header, footer and loading rows; e.g. a header, 10 items and the
        // loading footer make 12, so last visible position 11 is the end.
        int count = recyclerView.getAdapter().getItemCount();
        return manager instanceof LinearLayoutManager && count > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= count - 1;
    }

    private void loadMore() {
        // Fling and idle can both report the end; the Normal check lets only the first of them
        // call onLoad.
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
        // Only setData ends a refresh; addData leaves it running.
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
        // Before onCreateView the frame is null, so this does nothing.
        QsPullListFragment.setPullEnabled(ptrFrameLayout, true);
    }

    public void closePullRefreshing() {
        QsPullListFragment.setPullEnabled(ptrFrameLayout, false);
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
}
