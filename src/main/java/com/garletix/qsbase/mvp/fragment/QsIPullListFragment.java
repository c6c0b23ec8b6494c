/*
 * Contract of a list fragment with pull-to-refresh and paged loading; QsPullListFragment
 * implements it and runs startRefreshing, stopRefreshing and setLoadingState on the main thread.
 */
package com.garletix.qsbase.mvp.fragment;

import com.garletix.qsbase.common.widget.listview.LoadingFooter;

import java.util.List;

/**
 * A list fragment with pull-to-refresh and load-more; see QsPullListFragment.
 */
public interface QsIPullListFragment<D> {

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
