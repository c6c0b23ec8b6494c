/*
 * Adds pull-to-refresh on top of the header pager: a PtrFrameLayout wraps it, and a pull may start
 * only when the HeaderViewPager reports that it is scrolled to the top. A pull by the user calls
 * onRefresh. startRefreshing drives the same frame through autoRefresh but sets the
 * refreshingByCode flag so the handler skips onRefresh. RefreshHeaderText follows the frame's UI
 * callbacks to change the header text, and stopRefreshing ends the refresh on the main thread.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrHandler;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Header pager fragment inside a {@link PtrFrameLayout}: pulling down while the header is fully shown
 * and the current page is at its top calls {@link #onRefresh()}. {@link #startRefreshing()} only
 * shows the refreshing state (it does not call {@link #onRefresh()}).
 */
public abstract class QsPullHeaderViewpagerFragment<P extends QsPresenter> extends QsHeaderViewpagerFragment<P>
        implements QsIPullHeaderViewPagerFragment {


    /** The default refresh header: a line of text that follows the pull. */
    protected View         refreshHeader;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * True only while startRefreshing is inside autoRefresh; onRefreshBegin checks it to tell a
     * refresh started in code from a pull.
     */
    private boolean        refreshingByCode;

    @Override public int layoutId() {
        return R.layout.qs_header_pull_viewpager;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.qs_header_ptr);
        refreshHeader = view.findViewById(R.id.qs_header_refresh);
        // The handler is set before super.onViewCreated assigns headerViewPager; the field is read
        // only when a pull is tried, and the null check covers a pull before it is assigned.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return headerViewPager != null && headerViewPager.isScrollToTop();
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                if (!refreshingByCode) onRefresh();
            }
        });
        // The view with id qs_header_refresh must be a TextView, or this cast throws.
        ptrFrameLayout.addPtrUIHandler(new RefreshHeaderText((TextView) refreshHeader));
        super.onViewCreated(view, savedInstanceState);
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override public void startRefreshing() {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                // A refresh that is already running is left alone, so no second autoRefresh
                // starts.
                if (ptrFrameLayout != null && !ptrFrameLayout.isRefreshing()) {
                    refreshingByCode = true;
                    ptrFrameLayout.autoRefresh();
                    refreshingByCode = false;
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

    /**
     * Sets the default header's text for the state of the pull.
     */
    private static class RefreshHeaderText implements PtrUIHandler {
        private final TextView textView;
        /**
         * Set when a refresh completes and cleared on reset, so moves of the header while it
         * slides back keep the completed text.
         */
        private boolean        completed;

        RefreshHeaderText(TextView textView) {
            this.textView = textView;
        }

        @Override public void onUIReset(PtrFrameLayout frame) {
            completed = false;
            textView.setText(R.string.qs_header_refresh_pull);
        }

        @Override public void onUIRefreshPrepare(PtrFrameLayout frame) {
            textView.setText(R.string.qs_header_refresh_pull);
        }

        @Override public void onUIRefreshBegin(PtrFrameLayout frame) {
            textView.setText(R.string.qs_header_refreshing);
        }

        @Override public void onUIRefreshComplete(PtrFrameLayout frame) {
            completed = true;
            textView.setText(R.string.qs_header_refresh_complete);
        }

        @Override public void onUIPositionChange(PtrFrameLayout frame, int offsetY, int headerHeight) {
            if (!completed && !frame.isRefreshing()) {
                // Past the header's full height the text asks the user to release, e.g. offset 130
                // with height 120; at offset 90 it asks the user to keep pulling.
                textView.setText(offsetY >= headerHeight ? R.string.qs_header_refresh_release : R.string.qs_header_refresh_pull);
            }
        }
    }
}
