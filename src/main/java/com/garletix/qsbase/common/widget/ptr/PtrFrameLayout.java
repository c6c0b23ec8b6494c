/*
 * Shifts a header and a content view together by mOffset and runs a small refresh state machine
 * whose callbacks go to the PtrUIHandlers. dispatchTouchEvent takes over vertical drags that the
 * PtrHandler allows and feeds them to moveTo; releasing calls onRelease, which may start the
 * refresh and then animates with ScrollRunner to the refresh height or back to 0. moveTo is the
 * only place the offset changes; it reports each position and returns the frame to INIT at 0.
 * autoRefresh and refreshComplete drive the same states from code, leaving their scroll to the
 * release while a drag is active.
 */
package com.garletix.qsbase.common.widget.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: a header above one content view. Pulling the content down (when the
 * {@link PtrHandler} allows it) moves both; a release past the refresh height starts refreshing,
 * {@link #refreshComplete()} moves them back. With two children in XML the first is the header and
 * the second the content; with one child it is the content.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * One cycle: INIT, PREPARE on the first move, LOADING on a release past the refresh height or
     * autoRefresh, COMPLETE on refreshComplete, INIT again at offset 0.
     */
    private static final byte  STATE_INIT     = 1;
    private static final byte  STATE_PREPARE  = 2;
    private static final byte  STATE_LOADING  = 3;
    private static final byte  STATE_COMPLETE = 4;
    /** Content moves half the finger distance. */
    private static final float RESISTANCE     = 0.5f;
    /** Refresh height used while the header has no height (e.g. it is gone). */
    private static final int   DEFAULT_REFRESH_DP = 64;
    private static final int   SCROLL_DURATION = 250;

    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final ScrollRunner       mScroller   = new ScrollRunner();
    private final int                mTouchSlop;
    private View       mHeader;
    private View       mContent;
    private PtrHandler mPtrHandler;
    private byte       mState = STATE_INIT;
    /**
     * Pixels that header and content sit below their laid-out positions; never negative and only
     * changed in moveTo.
     */
    private int        mOffset;
    /**
     * True while this frame owns the gesture; children then get no events until the offset returns
     * to 0 or the finger lifts.
     */
    private boolean    mDragging;
    /**
     * Set by a child's requestDisallowInterceptTouchEvent call; while true no new pull starts, and
     * each down clears it.
     */
    private boolean    mDisallowPull;
    private float      mDownX, mDownY, mLastY;
    /** Unrounded offset while dragging. */
    private float      mDragOffset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Two or more XML children: the first is the header, the second the content; further
        // children are laid out but play no part in pulling.
        if (getChildCount() >= 2) {
            mHeader = getChildAt(0);
            mContent = getChildAt(1);
        } else if (getChildCount() == 1) {
            mContent = getChildAt(0);
        }
    }

    public void setHeaderView(View header) {
        if (mHeader != null && mHeader != header) removeView(mHeader);
        mHeader = header;
        if (header.getParent() != this) {
            LayoutParams lp = header.getLayoutParams();
            if (lp == null) lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(header, 0, lp);
        }
    }

    public void setContentView(View content) {
        if (mContent != null && mContent != content) removeView(mContent);
        mContent = content;
        if (content.getParent() != this) addView(content);
    }

    public View getHeaderView() {
        return mHeader;
    }

    public View getContentView() {
        return mContent;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) mUIHandlers.add(handler);
    }

    public boolean isRefreshing() {
        return mState == STATE_LOADING;
    }

    /**
     * Enters the refreshing state at once, calls the handler and shows the header. Ignored while refreshing.
     */
    public void autoRefresh() {
        if (mState == STATE_LOADING) return;
        // A leftover PREPARE or COMPLETE is reset first, so handlers always see reset, prepare,
        // begin in that order.
        if (mState != STATE_INIT) {
            mState = STATE_INIT;
            for (PtrUIHandler h : mUIHandlers) h.onUIReset(this);
        }
        mState = STATE_PREPARE;
        for (PtrUIHandler h : mUIHandlers) h.onUIRefreshPrepare(this);
        startRefreshing();
        // During a drag the scroll is left to the release, which then goes to the refresh height
        // since the state is already LOADING.
        if (!mDragging) mScroller.scrollTo(getRefreshHeight());
    }

    /**
     * Ends the refresh: the content goes back to the top and the frame resets.
     */
    public void refreshComplete() {
        if (mState != STATE_LOADING) return;
        mState = STATE_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) h.onUIRefreshComplete(this);
        // During a drag the release scrolls back instead; moveTo returns the state to INIT when
        // the offset reaches 0.
        if (!mDragging) mScroller.scrollTo(0);
    }

    private void startRefreshing() {
        mState = STATE_LOADING;
        for (PtrUIHandler h : mUIHandlers) h.onUIRefreshBegin(this);
        if (mPtrHandler != null) mPtrHandler.onRefreshBegin(this);
    }

    /**
     * Pull distance at which a release refreshes; the content rests there while refreshing.
     */
    private int getRefreshHeight() {
        // Example: a measured header of 150 px gives 150; a gone header at density 2.0 gives 64 ×
        // 2.0 = 128.
        int height = mHeader == null || mHeader.getVisibility() == GONE ? 0 : mHeader.getMeasuredHeight();
        return height > 0 ? height : (int) (DEFAULT_REFRESH_DP * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int offset) {
        offset = Math.max(0, offset);
        int change = offset - mOffset;
        if (change != 0) {
            if (mOffset == 0 && mState == STATE_INIT) {
                mState = STATE_PREPARE;
                for (PtrUIHandler h : mUIHandlers) h.onUIRefreshPrepare(this);
            }
            mOffset = offset;
            // offsetTopAndBottom shifts the views without a layout pass; onLayout adds the same
            // offset, so a relayout keeps them in place.
            if (mHeader != null) mHeader.offsetTopAndBottom(change);
            if (mContent != null) mContent.offsetTopAndBottom(change);
            invalidate();
            int refreshHeight = getRefreshHeight();
            for (PtrUIHandler h : mUIHandlers) h.onUIPositionChange(this, mOffset, refreshHeight);
        }
        // Checked even when nothing moved, so a call at offset 0 still resets PREPARE or COMPLETE;
        // LOADING at 0 is left as it is.
        if (mOffset == 0 && (mState == STATE_PREPARE || mState == STATE_COMPLETE)) {
            mState = STATE_INIT;
            for (PtrUIHandler h : mUIHandlers) h.onUIReset(this);
        }
    }

    private void onRelease() {
        // Example with a 120 px refresh height: a release at 119 px scrolls back to 0; at 120 px
        // refreshing starts and the content settles at 120.
        if (mState == STATE_PREPARE && mOffset >= getRefreshHeight()) startRefreshing();
        mScroller.scrollTo(mState == STATE_LOADING ? getRefreshHeight() : 0);
    }

    private boolean canPull() {
        // Only an idle or preparing frame can start a pull, and without a PtrHandler none ever
        // starts.
        return (mState == STATE_INIT || mState == STATE_PREPARE) && mContent != null && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeader);
    }

    @Override public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // Recorded so that a child's request also stops this frame from starting a pull, not only
        // its parents from intercepting.
        mDisallowPull = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mDisallowPull = false;
                // A finger stops a running scroll where it is; the matching up or cancel then
                // calls onRelease to settle it.
                mScroller.stop();
                super.dispatchTouchEvent(ev);
                // True even if no child takes the down, so this frame still receives the moves it
                // needs to detect a pull.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !mDisallowPull && mState != STATE_LOADING && mState != STATE_COMPLETE) {
                    float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                    // A drag starts after more than touch-slop travel that is mostly vertical,
                    // when the content is already shifted (in either direction) or the move is
                    // downward and canPull allows it.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                            && (mOffset > 0 || (dy > 0 && canPull()))) {
                        mDragging = true;
                        mLastY = ev.getY();
                        mDragOffset = mOffset;
                        // Children get a cancel so a pressed or scrolling child drops the gesture
                        // it had begun.
                        sendToChildren(ev, MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                if (mDragging) {
                    // From offset 0, a finger 40 px lower gives mDragOffset 20; the float keeps
                    // fractions that rounding each step would lose.
                    mDragOffset = Math.max(0f, mDragOffset + (ev.getY() - mLastY) * RESISTANCE);
                    mLastY = ev.getY();
                    moveTo(Math.round(mDragOffset));
                    if (mOffset == 0) {
                        // Back at the top: the rest of the gesture scrolls the content.
                        mDragging = false;
                        sendToChildren(ev, MotionEvent.ACTION_DOWN);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                // A touch may have stopped a running scroll: finish it.
                if (mOffset > 0) onRelease();
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void sendToChildren(MotionEvent ev, int action) {
        // A copy with a new action, recycled after use since obtain hands out a pooled event.
        MotionEvent e = MotionEvent.obtain(ev);
        e.setAction(action);
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The frame's own size comes from the content and its margins only; the header is
            // measured but adds nothing.
            if (child == mContent) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + mOffset;
            // With a 100 px header and offset 40, the header top is −60 and the content top 40,
            // padding and margins aside.
            if (child == mHeader) top -= child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override protected LayoutParams generateDefaultLayoutParams() {
        // Children without params fill the frame; every child needs MarginLayoutParams because
        // measure and layout cast to it.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override protected void onDetachedFromWindow() {
        // A running scroll jumps to its end so offset and state are final and no posted step is
        // left queued.
        mScroller.finish();
        super.onDetachedFromWindow();
    }

    /**
     * Moves the content to a target offset over a short time, in steps posted on the main thread.
     */
    private class ScrollRunner implements Runnable {
        private int     from, to;
        private long    start;
        private boolean running;

        void scrollTo(int target) {
            stop();
            from = mOffset;
            to = target;
            start = SystemClock.uptimeMillis();
            if (from == to) {
                // With no distance moveTo still runs at once, so a reset at offset 0 happens
                // without a posted step.
                moveTo(to);
            } else {
                running = true;
                post(this);
            }
        }

        void stop() {
            running = false;
            removeCallbacks(this);
        }

        /**
         * Jumps to the target of a running scroll.
         */
        void finish() {
            if (running) {
                stop();
                moveTo(to);
            }
        }

        @Override public void run() {
            // Ease-out f = 1 − (1 − t)²: from 0 to 120, at 125 ms t = 0.5, f = 0.75, offset 90;
            // from 250 ms on t = 1 and it lands exactly on 120.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) SCROLL_DURATION);
            float f = 1f - (1f - t) * (1f - t);
            moveTo(from + Math.round((to - from) * f));
            if (t < 1f) {
                postDelayed(this, 16);
            } else {
                running = false;
            }
        }
    }
}
