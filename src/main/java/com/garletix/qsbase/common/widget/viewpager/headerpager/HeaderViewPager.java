/*
 * Hides the header by scrolling itself (scrollY from 0 to the header's height), intercepting a
 * vertical drag only when the header can move in its direction and leaving the rest to the page.
 * onMeasure gives the pager the inner height minus the sticky bar, so at full scroll the bar sits
 * on top and the pager fills the rest. onInterceptTouchEvent decides when to take a drag,
 * onTouchEvent moves the header, hands the gesture to the page with a synthetic down once the
 * header is gone, and ends with an OverScroller fling that computeScroll drives. Every offset goes
 * through scrollTo, which clamps it to the header range.
 */
package com.garletix.qsbase.common.widget.viewpager.headerpager;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout of a header, a sticky bar (the tabs) and a {@link ViewPager}, in that order: the
 * last child is the pager, the one before it the sticky bar, and every child before that belongs to
 * the header. The pager is as tall as the layout minus the sticky bar, so the whole can scroll by
 * the header's height. A vertical drag first scrolls the header away and then the current page
 * (its inner scroller); dragging back down scrolls the page to its top before the header comes
 * back. The header's scroll offset is reported to the {@link OnHeaderScrollListener}.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnHeaderScrollListener {
        /**
         * @param currentScrollY how far the header is scrolled away, 0 when fully shown
         */
        void onHeaderScroll(int currentScrollY);
    }

    /**
     * Runs the fling after a drag; aborted by every new down and by onInnerScroll.
     */
    private final OverScroller     scroller;
    private final int              touchSlop;
    private final int              minFlingVelocity;
    private final int              maxFlingVelocity;
    /**
     * Obtained on the first event onTouchEvent sees and recycled when the gesture ends or is
     * handed to the page.
     */
    private VelocityTracker        velocityTracker;
    private OnHeaderScrollListener onHeaderScrollListener;
    /**
     * downX and downY anchor the slop test for the whole gesture; lastY is the previous event's y,
     * so each move yields a per-event dy.
     */
    private float                  downX, downY, lastY;
    /**
     * Set when interception takes the gesture or when this layout was the touch target from the
     * start; cleared on up, cancel and hand-off.
     */
    private boolean                dragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        this.onHeaderScrollListener = listener;
    }

    /**
     * Index of the inner scroller in view: the pager's current page, -1 without a pager.
     */
    public int getCurrentInnerScrollerIndex() {
        ViewPager pager = getViewPager();
        return pager == null ? -1 : pager.getCurrentItem();
    }

    /**
     * Sets the scroll offset of the inner scroller at index, counted from the top of the header:
     * the header scrolls by up to its height, and an offset within the header brings the page back
     * to its top. Only the current page is in view, so other indexes change nothing.
     */
    public void onInnerScroll(int index, int scrollY) {
        if (index != getCurrentInnerScrollerIndex()) return;
        // A running fling would otherwise overwrite this offset on its next frame.
        scroller.abortAnimation();
        int maxScrollY = getMaxScrollY();
        // An offset inside the header range means the page must be at its top too; e.g. with a 300
        // px header, 120 resets the page and scrolls to 120, while 500 leaves the page and scrolls
        // to 300.
        if (scrollY < maxScrollY) scrollToTop(getCurrentPageView());
        scrollTo(0, Math.min(Math.max(scrollY, 0), maxScrollY));
    }

    /**
     * True when the header is fully shown and the current page is at its top.
     */
    public boolean isScrollToTop() {
        return getScrollY() == 0 && !canScrollUp(getCurrentPageView());
    }

    private ViewPager getViewPager() {
        // The pager must be the last child; otherwise page lookups return null and the page never
        // counts as scrollable.
        View last = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        return last instanceof ViewPager ? (ViewPager) last : null;
    }

    /**
     * Height of the header: every child before the sticky bar and the pager.
     */
    private int getMaxScrollY() {
        int height = 0;
        // Stops before the last two children; with fewer than three children the header is empty
        // and the layout cannot scroll.
        for (int i = 0; i < getChildCount() - 2; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children of a LinearLayout carry LinearLayout.LayoutParams, whose vertical margins
            // count toward the header.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        return height;
    }

    /**
     * The page view of the pager's current item.
     */
    private View getCurrentPageView() {
        ViewPager pager = getViewPager();
        if (pager == null) return null;
        View page = null;
        // The page in view is the non-decor child whose left edge is closest to the pager's scroll
        // position.
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) continue;
            // E.g. padding 0, scrollX 720 and pages at lefts 0, 720 and 1440 give distances 720, 0
            // and 720, picking the page at 720.
            int distance = Math.abs(child.getLeft() - pager.getPaddingLeft() - pager.getScrollX());
            if (distance < best) {
                best = distance;
                page = child;
            }
        }
        return page;
    }

    private static boolean canScrollUp(View view) {
        // Searches depth-first: the page counts as able to scroll up if it or any visible
        // descendant can, so a list nested in a wrapper is found.
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (ViewCompat.canScrollVertically(view, -1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void scrollToTop(View view) {
        if (view == null) return;
        // Lists and RecyclerViews move by item position; any other view is scrolled to y 0 and its
        // children reset the same way.
        if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else {
            view.scrollTo(view.getScrollX(), 0);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) scrollToTop(group.getChildAt(i));
            }
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child first; the pager is then measured again with an exact height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) return;
        View content = getChildAt(count - 1);
        View sticky = getChildAt(count - 2);
        // E.g. 1920 px inner height and a 144 px sticky bar without margins give the pager exactly
        // 1776 px; the header is not subtracted, which is what leaves room to scroll.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (sticky.getVisibility() != GONE) {
            LayoutParams lp = (LayoutParams) sticky.getLayoutParams();
            height -= sticky.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        height -= lp.topMargin + lp.bottomMargin;
        // The width spec follows LinearLayout's rule from the pager's own layout width, padding
        // and margins.
        int widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        content.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header may have shrunk below the current offset.
        if (getScrollY() > getMaxScrollY()) scrollTo(0, getMaxScrollY());
    }

    @Override public void scrollTo(int x, int y) {
        // Drags, flings, onInnerScroll and layout all pass here; with a 300 px header, y -20
        // becomes 0 and y 450 becomes 300. An unchanged offset skips super, so no scroll change is
        // reported.
        y = Math.max(0, Math.min(y, getMaxScrollY()));
        if (x != getScrollX() || y != getScrollY()) super.scrollTo(x, y);
    }

    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only vertical changes reach the listener, with the new offset.
        if (t != oldt && onHeaderScrollListener != null) onHeaderScrollListener.onHeaderScroll(t);
    }

    @Override public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the fling position and asks for another frame until the scroller
            // finishes.
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Recorded even though the down is not intercepted, so later moves can be measured
                // from it; aborting stops a fling under the finger.
                downY = lastY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                // Takes over at most once per gesture: past slop vertically, more vertical than
                // horizontal, and the header able to move that way; returning true sends the rest
                // of the gesture to onTouchEvent.
                if (!dragging && isVerticalDrag(ev) && takesDrag(dy)) {
                    dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * A scrolling page asks its parents not to intercept; the request still reaches the parents
     * above, but this layout keeps watching the drag so that it can take it over once the page is
     * back at its top.
     */
    @Override public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private boolean isVerticalDrag(MotionEvent ev) {
        float dy = Math.abs(ev.getY() - downY);
        // E.g. slop 24: a move of dy 30 and dx 10 counts; dy 30 and dx 40 does not.
        return dy > touchSlop && dy > Math.abs(ev.getX() - downX);
    }

    /**
     * Up (dy < 0) while the header shows; down (dy > 0) while the header is away and the page is at
     * its top.
     */
    private boolean takesDrag(float dy) {
        if (dy < 0) return getScrollY() < getMaxScrollY();
        // A zero dy never takes the drag.
        return dy > 0 && getScrollY() > 0 && !canScrollUp(getCurrentPageView());
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Reached when no child took the down; returning true keeps the rest of the
                // gesture here.
                downY = lastY = ev.getY();
                scroller.abortAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging && isVerticalDrag(ev)) dragging = true;
                if (dragging) {
                    // A finger moving up gives a positive dy and hides more header: lastY 500 and
                    // y 480 scroll by 20.
                    int dy = (int) (lastY - y);
                    scrollBy(0, dy);
                    if (dy > 0 && getScrollY() >= getMaxScrollY()) {
                        // The header is gone: the rest of the gesture scrolls the page.
                        dragging = false;
                        recycleVelocityTracker();
                        // A copy of this move relabelled as a down goes through
                        // dispatchTouchEvent; with dragging false it is not intercepted, so the
                        // page starts a new gesture at the finger's position.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(down);
                        down.recycle();
                        return true;
                    }
                }
                // Updated after the hand-off check so the next dy is measured from this event.
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated because a finger moving up reports negative velocity but must
                    // increase scrollY.
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // The fling is bounded to 0 and the header height; computeScroll applies
                        // it frame by frame.
                        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getMaxScrollY());
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
