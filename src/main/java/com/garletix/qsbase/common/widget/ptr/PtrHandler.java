package com.garletix.qsbase.common.widget.ptr;

import android.view.View;

/**
 * Decides whether a pull may start, and starts the refresh.
 */
public interface PtrHandler {

    /**
     * True when the content is at its top, so that a downward pull refreshes.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called on the main thread when the frame enters the refreshing state.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
