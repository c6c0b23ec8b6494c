/*
 * Hosts a set of fragment pages in a pager with an optional tab strip, and reports each page
 * change with both the new and the previous tab. onViewCreated finds the views and hooks a page
 * listener. When getModelPagers returns an array, it builds the adapter before the base class
 * continues; otherwise a subclass calls initViewPager once its pages are known. The first
 * initViewPager call creates the adapter and styles the strip from the overridable getTabs hooks,
 * and later calls only swap the adapter's pages. The page listener and initViewPager share
 * oldPosition, so each selection can report the page it left.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Fragment of pages with a tab strip. The layout holds a {@link QsViewPager} with id
 * {@code qs_pager_viewpager} and may hold a {@link PagerSlidingTabStrip} with id {@code qs_pager_tabs}.
 * When {@link #getModelPagers()} gives pages they are set up before {@code initData}; otherwise
 * {@link #initViewPager(QsModelPager[], int)} sets them up later.
 */
public abstract class QsViewPagerFragment<P extends QsPresenter> extends QsFragment<P> {

    protected QsViewPager          pager;
    private PagerSlidingTabStrip   tabs;
    /** Null until the pages are set up. */
    protected QsViewPagerAdapter   adapter;
    /**
     * -1 means no page has been selected yet; it is passed as the old position of the first
     * selection.
     */
    private int                    oldPosition = -1;

    @Override public int layoutId() {
        return R.layout.qs_pager_layout;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = (QsViewPager) view.findViewById(R.id.qs_pager_viewpager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.qs_pager_tabs);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                // The old position is read before it is overwritten, so the callback gets both
                // values; moving from page 0 to page 2 reports position 2 and old 0, and the next
                // move from there reports old 2.
                int old = oldPosition;
                oldPosition = position;
                QsViewPagerFragment.this.onPageSelected(getTab(position), getTab(old), position, old);
            }
        });
        QsModelPager[] modelPagers = getModelPagers();
        // The page count doubles as the offscreen limit, so every page stays alive: with 3 pages
        // the limit is 3, more than the 2 neighbours any page can have.
        if (modelPagers != null) initViewPager(modelPagers, modelPagers.length);
        // Calling super last means the pages are already in place when the base class goes on.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Nothing by default: the pages of {@link #getModelPagers()} are already set up.
     */
    @Override public void initData(Bundle savedInstanceState) {
    }

    /**
     * The pages, or null to set them up later with {@link #initViewPager(QsModelPager[], int)}.
     */
    public abstract QsModelPager[] getModelPagers();

    /**
     * Shows the pages (kept alive up to offscreenPageLimit pages away) and builds their tabs. Called
     * again, it replaces the pages.
     */
    public void initViewPager(QsModelPager[] modelPagers, int offscreenPageLimit) {
        // Set on every call, so a later call can change how many pages stay alive even though the
        // adapter is reused.
        pager.setOffscreenPageLimit(offscreenPageLimit);
        if (adapter == null) {
            adapter = new QsViewPagerAdapter(getChildFragmentManager(), modelPagers);
            pager.setAdapter(adapter);
            // Without a strip in the layout the pages still work; only the tab styling and tab
            // callbacks are skipped.
            if (tabs != null) {
                tabs.setIndicatorColor(getTabsIndicatorColor());
                tabs.setShouldExpand(getTabsShouldExpand());
                tabs.setIndicatorMargin(getTabsIndicatorMargin());
                tabs.setTabMargins(getTabMargins());
                tabs.setTitleSize(getTabsTitleSize());
                tabs.setTitleColor(getTabsTitleColor());
                tabs.setTabItemLayout(getTabItemLayout(), new PagerSlidingTabStrip.OnInitTabListener() {
                    @Override public void onInitTab(View tabItemView, QsModelPager modelPager) {
                        initTab(tabItemView, modelPager);
                    }
                });
                tabs.setViewPager(pager);
            }
        } else {
            adapter.setModelPagers(modelPagers);
            // Without this notice the pager would keep showing the pages of the old array.
            adapter.notifyDataSetChanged();
        }
        // Resynced to the page shown now, because replacing the pages can leave the last reported
        // position stale.
        oldPosition = pager.getCurrentItem();
    }

    /**
     * Layout of one custom tab, filled by {@link #initTab(View, QsModelPager)}; 0 for text tabs.
     */
    public int getTabItemLayout() {
        return 0;
    }

    public void initTab(View tabItemView, QsModelPager modelPager) {
    }

    /**
     * A page was selected; the tab views are null where there is no tab (oldTab also before the
     * first change).
     */
    public void onPageSelected(View currentTab, View oldTab, int position, int oldPosition) {
    }

    public QsViewPager getViewPager() {
        return pager;
    }

    public PagerSlidingTabStrip getTabs() {
        return tabs;
    }

    /**
     * The fragment of the current page, null before the pages are set up.
     */
    public Fragment getCurrentFragment() {
        // The count check keeps getItem from being asked for an index in an empty page set.
        if (adapter == null || adapter.getCount() == 0) return null;
        return adapter.getItem(pager.getCurrentItem());
    }

    private View getTab(int position) {
        // Null when the layout has no strip, which is how onPageSelected comes to receive null
        // tabs.
        return tabs == null ? null : tabs.getTabAt(position);
    }

    protected int getTabsIndicatorColor() {
        return ContextCompat.getColor(getContext(), R.color.qs_pager_tab_indicator);
    }

    /**
     * True: the tabs share the width equally.
     */
    protected boolean getTabsShouldExpand() {
        return true;
    }

    /**
     * Inset of the indicator from each side of its tab, in dp.
     */
    protected int getTabsIndicatorMargin() {
        return 0;
    }

    /**
     * Left and right margin of each tab, in dp.
     */
    protected int getTabMargins() {
        return 0;
    }

    /**
     * Text size of text tabs, in sp.
     */
    protected int getTabsTitleSize() {
        return 14;
    }

    protected int getTabsTitleColor() {
        return ContextCompat.getColor(getContext(), R.color.qs_pager_tab_text);
    }
}
