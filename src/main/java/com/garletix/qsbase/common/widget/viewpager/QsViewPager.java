/*
 * Wraps ViewPager with one flag that gates user paging: while it is false, interception, touch
 * handling and horizontal-scroll queries all answer false, so a drag is neither started nor
 * consumed here.
 */
package com.garletix.qsbase.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; {@link #setCurrentItem(int)} still changes pages.
 */
public class QsViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect from the next event; true by default,
     * like a plain ViewPager.
     */
    private boolean canScroll = true;

    public QsViewPager(Context context) {
        super(context);
    }

    public QsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False: swipes no longer change pages and reach the pager's parents instead.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is checked first, so super never sees the event and the pager cannot begin a
        // drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override public boolean canScrollHorizontally(int direction) {
        // Answering false lets parents and nested scrollers treat the pager as unable to move
        // sideways.
        return canScroll && super.canScrollHorizontally(direction);
    }
}
