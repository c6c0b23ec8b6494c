/*
 * Keeps a LinearLayout of tabs inside a horizontal scroller, plus two listeners: a page-change
 * listener that records the current position and offset, scrolls and redraws, and a data observer
 * on the adapter that triggers a rebuild. notifyDataSetChanged recreates every tab, marks the
 * pager's current item selected and defers the first scroll until after layout. onDraw reads the
 * stored position and offset to slide the indicator between neighbouring tabs. Styling setters
 * store values used by the next rebuild, except the indicator setters, which redraw at once.
 */
package com.garletix.qsbase.common.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletix.qsbase.R;
import com.garletix.qsbase.mvp.model.QsModelPager;

/**
 * A row of tabs for a {@link ViewPager}, one per page, with an indicator line under the current
 * tab. A tap on a tab shows its page at once (no scroll animation). The tabs are text tabs (the
 * page title) or, with {@link #setTabItemLayout(int, OnInitTabListener)}, views inflated from a
 * layout and filled by the listener. The tabs are rebuilt by {@link #notifyDataSetChanged()} and
 * whenever the pager's adapter reports a change.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Fills one custom tab view for its page.
     */
    public interface OnInitTabListener {
        void onInitTab(View tabItemView, QsModelPager modelPager);
    }

    private final LinearLayout tabsContainer;
    private final Paint        indicatorPaint = new Paint();
    private final float        density;
    private ViewPager          pager;
    /**
     * Kept apart from the pager so the observer can be unregistered from the old adapter when the
     * pager's adapter changes.
     */
    private PagerAdapter       observedAdapter;
    /**
     * Page shown and fraction of the way to the next page, as last reported by onPageScrolled or
     * reset by a rebuild; onDraw and the deferred scroll read them.
     */
    private int                currentPosition;
    private float              currentOffset;
    private int                tabItemLayout;
    private OnInitTabListener  onInitTabListener;
    private int                indicatorHeight;
    private int                indicatorMargin;
    private int                tabMargins;
    /**
     * Passed to setFillViewport in the constructor, so by default the tab row is stretched to at
     * least the strip's width.
     */
    private boolean            shouldExpand = true;
    private int                titleSize    = 14;
    private int                titleColor;

    /**
     * Any adapter data change rebuilds every tab.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override public void onPageSelected(int position) {
            // Only the selected flags change; the indicator follows onPageScrolled instead.
            updateSelection(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(shouldExpand);
        // Scroll views skip onDraw by default; it is needed here to paint the indicator.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.qs_pager_tab_indicator));
        titleColor = ContextCompat.getColor(context, R.color.qs_pager_tab_text);
    }

    /**
     * Shows the pages of the pager (its adapter must be set) and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // Only a new pager instance moves the listener, so repeated calls with the same pager add
        // no duplicate.
        if (this.pager != pager) {
            if (this.pager != null) this.pager.removeOnPageChangeListener(pageListener);
            this.pager = pager;
            pager.addOnPageChangeListener(pageListener);
        }
        PagerAdapter adapter = pager.getAdapter();
        // The observer follows the adapter the pager has at this call; an adapter set on the pager
        // later is not observed until setViewPager runs again.
        if (observedAdapter != adapter) {
            if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = adapter;
            if (adapter != null) adapter.registerDataSetObserver(adapterObserver);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Cleared first, so a missing pager or adapter leaves an empty strip.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) return;
        PagerAdapter adapter = pager.getAdapter();
        // Custom tabs need a QsViewPagerAdapter, whose model array is read by page index; with any
        // other adapter, text tabs are built even when a layout is set.
        QsModelPager[] modelPagers = adapter instanceof QsViewPagerAdapter ? ((QsViewPagerAdapter) adapter).getModelPagers() : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabItemLayout != 0 && modelPagers != null) {
                tab = LayoutInflater.from(getContext()).inflate(tabItemLayout, tabsContainer, false);
                // The model array must have an entry for every page index up to getCount() − 1.
                if (onInitTabListener != null) onInitTabListener.onInitTab(tab, modelPagers[i]);
            } else {
                tab = createTextTab(adapter.getPageTitle(i));
            }
            addTab(i, tab);
        }
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateSelection(currentPosition);
        // Posted because the new tabs have no positions until the next layout pass.
        post(new Runnable() {
            @Override public void run() {
                scrollToTab(currentPosition, currentOffset);
            }
        });
    }

    /**
     * The tab view of a page, or null when there is none.
     */
    public View getTabAt(int position) {
        return position >= 0 && position < tabsContainer.getChildCount() ? tabsContainer.getChildAt(position) : null;
    }

    /**
     * Custom tabs: each tab inflated from the layout and filled by the listener; 0 for text tabs.
     */
    public void setTabItemLayout(int tabItemLayout, OnInitTabListener listener) {
        this.tabItemLayout = tabItemLayout;
        this.onInitTabListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Inset of the indicator line from each side of its tab, in dp.
     */
    public void setIndicatorMargin(int marginDp) {
        indicatorMargin = dp(marginDp);
        invalidate();
    }

    /**
     * True: the tabs share the strip's width equally; false: each tab is as wide as its content.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        setFillViewport(shouldExpand);
    }

    /**
     * Left and right margin of every tab, in dp (may be negative).
     */
    public void setTabMargins(int marginDp) {
        tabMargins = dp(marginDp);
    }

    /**
     * Text size of text tabs, in sp.
     */
    public void setTitleSize(int sizeSp) {
        titleSize = sizeSp;
    }

    /**
     * Text colour of text tabs.
     */
    public void setTitleColor(int color) {
        titleColor = color;
    }

    private TextView createTextTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tab.setTextColor(titleColor);
        tab.setPadding(dp(12), 0, dp(12), 0);
        return tab;
    }

    /**
     * Each listener keeps its own position, so the tabs must be rebuilt when the pages change for
     * clicks to stay right.
     */
    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (pager != null) pager.setCurrentItem(position, false);
            }
        });
        // Expanded tabs get width 0 and weight 1, so LinearLayout splits the width equally; e.g.
        // three tabs on 360 px without margins are 120 px each.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Read when the tab is added, so setTabMargins, like the title setters and the tab widths
        // from setShouldExpand, takes effect on the next rebuild.
        lp.leftMargin = tabMargins;
        lp.rightMargin = tabMargins;
        tabsContainer.addView(tab, lp);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Scrolls so that the tab being shown (moved on by the page offset) sits in the middle.
     */
    private void scrollToTab(int position, float offset) {
        View tab = getTabAt(position);
        if (tab == null) return;
        // Example: tab left 300, width 100, offset 0.5, strip width 400 gives x = 300 + 50 − 150 =
        // 200, centring the shifted tab.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Clamped at 0 on the left; HorizontalScrollView limits the right end itself.
        scrollTo(Math.max(0, x), 0);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getTabAt(currentPosition);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getTabAt(currentPosition + 1);
        // Between pages both edges move linearly toward the next tab: tab 0 spanning 0–100, tab 1
        // spanning 100–250 and offset 0.4 give left 40, right 160.
        if (currentOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        left += indicatorMargin;
        right -= indicatorMargin;
        // Nothing is drawn when the margins leave no width, e.g. a 10 dp margin on each side of a
        // 20 dp tab.
        if (right > left) {
            int height = getHeight();
            // A band indicatorHeight pixels tall along the bottom edge of the strip.
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }
    }

    private int dp(int dp) {
        // Rounded to the nearest pixel: 12 dp at density 1.5 gives 18.
        return Math.round(dp * density);
    }
}
