/*
 * Contract of a recycler fragment with pull-to-refresh and paged loading; QsPullRecyclerFragment
 * implements it and runs startRefreshing, stopRefreshing and setLoadingState on the main thread.
 */
package com.garletix.qsbase.mvp.fragment;

import com.garletix.qsbase.common.widget.listview.LoadingFooter;

import java.util.List;

/**
 * A recycler fragment with pull-to-refresh and load-more; see QsPullRecyclerFragment.
 */
public interface QsIPullRecyclerFragment<D> {

    /**
     * Pull-down refresh (main thread).
     */
    void onRefresh();

    /**
     * Load of the next page when the list is scrolled to its end (main thread).
     */
    void onLoad();

    void startRefreshing();

    void stopRefreshing();

    void setLoadingState(LoadingFooter.State state);

    List<D> getData();
}
