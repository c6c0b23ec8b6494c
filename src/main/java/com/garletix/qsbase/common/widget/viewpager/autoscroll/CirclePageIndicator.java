/*
 * Draws one dot per image for a bound ViewPager, counting through InfinitePagerAdapter's real
 * count and real position so that looped copies share dots. Binding registers a page-change
 * listener that only invalidates; onDraw then reads the pager's current item, so the dots show the
 * pager's state at draw time. The measured size depends on the dot count, so notifyDataSetChanged
 * must follow any change in the number of images.
 */
package com.garletix.qsbase.common.widget.viewpager.autoscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per image of the pager (not per looped page), the current one filled.
 */
public class CirclePageIndicator extends View {

    /**
     * Shared by the non-current dots.
     */
    private final Paint pageFill    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager   viewPager;

    /**
     * Only triggers a redraw; the filled dot is recomputed from the pager inside onDraw.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dots scale with screen density: 3 dp radius and 6 dp gap, e.g. 9 px and 18 px at density
        // 3.
        radius = 3 * density;
        gap = 6 * density;
        // The other dots are half-transparent white (alpha 0x80); the current one is opaque white.
        pageFill.setColor(0x80FFFFFF);
        currentFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) return;
        // The listener leaves the previous pager first, so that pager no longer triggers redraws
        // here.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        if (pager != null) pager.addOnPageChangeListener(pageListener);
        // Remeasures because the new pager may need a different number of dots.
        notifyDataSetChanged();
    }

    /**
     * Redraws after the pager's adapter or its data changed.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * Number of dots: the images of an {@link InfinitePagerAdapter}, else the pages.
     */
    public int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return 0;
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    /**
     * Index of the filled dot.
     */
    public int getCurrentIndex() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return 0;
        int item = viewPager.getCurrentItem();
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealPosition(item) : item;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // E.g. 4 dots of radius 9 with gap 18 are 4*18 + 3*18 = 126 px wide before padding;
        // resolveSize then applies the parent's constraint.
        float width = count == 0 ? 0 : count * 2 * radius + (count - 1) * gap;
        setMeasuredDimension(resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) return;
        int current = getCurrentIndex();
        float width = count * 2 * radius + (count - 1) * gap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centers the row inside the padding and starts at the first dot's center; e.g. inner
        // width 200 and row 126 give cx = paddingLeft + 37 + 9.
        float cx = getPaddingLeft() + (innerWidth - width) / 2 + radius;
        float cy = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx, cy, radius, i == current ? currentFill : pageFill);
            // Each step is one diameter plus one gap, so the last center lands at width - radius
            // from the row's start.
            cx += 2 * radius + gap;
        }
    }
}
