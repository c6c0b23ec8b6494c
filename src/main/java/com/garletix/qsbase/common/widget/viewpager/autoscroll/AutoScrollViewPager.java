/*
 * Auto-advancing pager driven by a main-looper Handler: startAutoScroll posts a delayed message,
 * each handled message moves one page and posts the next, and stopAutoScroll or a finger down
 * removes the pending one. At most one message is pending because sendScrollMessage always clears
 * before posting. Automatic page animations are stretched by a Scroller put into ViewPager's
 * private field by reflection. In infinite mode the pager starts in the middle copy of the
 * InfinitePagerAdapter's repeated pages, leaving room to move both ways.
 */
package com.garletix.qsbase.common.widget.viewpager.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that advances one page every {@link #setInterval interval} while auto-scroll is on, and
 * pauses while it is touched. With an {@link InfinitePagerAdapter} it can page without end.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 1;

    /**
     * Bound to the main looper, so every step runs on the UI thread; each handled message
     * schedules the next, forming the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                scrollOnce();
                sendScrollMessage();
            }
        }
    };
    private long            interval = 3000;
    /**
     * True between startAutoScroll and stopAutoScroll; while false, sendScrollMessage posts
     * nothing, so a touch-up after stopping does not restart scrolling.
     */
    private boolean         autoScroll;
    private boolean         enableInfinite;
    /**
     * Null when the reflection failed; every use checks this, and the duration factor then has no
     * effect.
     */
    private DurationScroller scroller;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager has no public way to set its smooth-scroll speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reuses ViewPager's own interpolator, so only the duration differs from the stock
            // animation.
            scroller = new DurationScroller(context, (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            Log.w("AutoScrollViewPager", "scroll duration not settable: " + e);
        }
    }

    /**
     * Loops the pages of an {@link InfinitePagerAdapter}; call after setAdapter.
     */
    public void setEnableInfinite(boolean enable) {
        enableInfinite = enable;
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) adapter;
            // Keeps the same image in view across the switch: with 5 images, item 2503 maps to
            // image 3; enabling gives 5*500+3 = 2503, disabling gives 0+3 = 3.
            int realPosition = infiniteAdapter.getRealPosition(getCurrentItem());
            infiniteAdapter.setInfinite(enable);
            int start = enable ? infiniteAdapter.getRealCount() * (InfinitePagerAdapter.LOOPS / 2) : 0;
            setCurrentItem(start + realPosition, false);
        }
    }

    @Override public void setAdapter(PagerAdapter adapter) {
        // The flag is set before super.setAdapter so the pager reads the looped count from the
        // start.
        if (adapter instanceof InfinitePagerAdapter && enableInfinite) {
            ((InfinitePagerAdapter) adapter).setInfinite(true);
        }
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter && enableInfinite) {
            // Starts at image 0 of the middle copy: with 4 images, item 4*500 = 2000 of 4000.
            setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * (InfinitePagerAdapter.LOOPS / 2), false);
        }
    }

    /**
     * Time between two automatic page changes, in ms.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Stretches the animation of an automatic page change by this factor.
     */
    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) scroller.autoFactor = factor;
    }

    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void sendScrollMessage() {
        handler.removeMessages(MSG_SCROLL);
        // The interval is read at each post, so a new one applies from the next step.
        if (autoScroll) handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    /**
     * Goes to the next page; past the last one it wraps to the first (or, looping, to the middle copy).
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page nothing moves, but handleMessage still reschedules, so scrolling
        // resumes once pages exist.
        if (count <= 1) return;
        int next = getCurrentItem() + 1;
        if (next < count) {
            // startScroll runs inside setCurrentItem, so the factor is on only for this automatic
            // step and user flings keep their normal speed.
            if (scroller != null) scroller.useFactor = true;
            setCurrentItem(next, true);
            if (scroller != null) scroller.useFactor = false;
        } else if (adapter instanceof InfinitePagerAdapter && ((InfinitePagerAdapter) adapter).isInfinite()) {
            // Past the last looped page it jumps without animation to the middle copy's first
            // image, the image that would come next.
            setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * (InfinitePagerAdapter.LOOPS / 2), false);
        } else {
            // In finite mode the pager animates back across all pages to the first.
            setCurrentItem(0, true);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down cancels the pending step so the page does not move under the user; up
            // or cancel restarts a full interval.
            handler.removeMessages(MSG_SCROLL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            sendScrollMessage();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The pager's scroller, with longer animations for automatic page changes.
     */
    private static class DurationScroller extends Scroller {
        double  autoFactor = 1.0;
        boolean useFactor;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // E.g. a 600 ms animation with autoFactor 2.5 runs 1500 ms; the int cast drops
            // fractions.
            super.startScroll(startX, startY, dx, dy, useFactor ? (int) (duration * autoFactor) : duration);
        }
    }
}
