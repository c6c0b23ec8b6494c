/*
 * Callbacks from PtrFrameLayout in the order prepare, begin, complete, then reset at offset 0;
 * headerHeight is the frame's refresh height.
 */
package com.garletix.qsbase.common.widget.ptr;

/**
 * Follows the states and the pull offset of a {@link PtrFrameLayout}, e.g. to draw a header.
 */
public interface PtrUIHandler {

    /**
     * The content is back at the top and the frame is idle.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * A pull starts from the idle state.
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * Runs before PtrHandler.onRefreshBegin.
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * The content moved; offsetY is its distance from the top.
     */
    void onUIPositionChange(PtrFrameLayout frame, int offsetY, int headerHeight);
}
