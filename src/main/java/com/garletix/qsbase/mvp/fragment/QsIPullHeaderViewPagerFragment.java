package com.garletix.qsbase.mvp.fragment;

/**
 * A header pager fragment with pull-to-refresh.
 */
public interface QsIPullHeaderViewPagerFragment {

    /**
     * The user pulled down to refresh (main thread).
     */
    void onRefresh();

    /**
     * Shows the refreshing state; any thread.
     */
    void startRefreshing();

    /**
     * Ends the refreshing state; any thread.
     */
    void stopRefreshing();
}
