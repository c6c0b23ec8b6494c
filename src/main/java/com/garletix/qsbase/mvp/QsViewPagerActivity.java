/*
 * Activity that sets up a view pager and its optional tab strip the moment its content is set.
 * QsActivity.onCreate calls setContentView, which triggers onContentChanged. That finds the pager
 * once, hooks page changes to onPageSelected with the previous position, and sets up the pages
 * from getModelPagers unless it returns null. initViewPager builds the adapter and tabs on its
 * first call and swaps the pages on later calls, resetting oldPosition each time.
 */
package com.garletix.qsbase.mvp;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Activity of pages with a tab strip, with the page API of
 * {@link com.garletix.qsbase.mvp.fragment.QsViewPagerFragment}: the layout holds a {@link QsViewPager}
 * with id {@code qs_pager_viewpager} and may hold a {@link PagerSlidingTabStrip} with id
 * {@code qs_pager_tabs}. The pager is found as soon as the content is set, so it exists in
 * {@code initData}; pages from {@link #getModelPagers()} are set up then too.
 */
public abstract class QsViewPagerActivity<P extends QsPresenter> extends QsABActivity<P> {

    private QsViewPager            pager;
    private PagerSlidingTabStrip   tabs;
    /** Null until the pages are set up. */
    private QsViewPagerAdapter     adapter;
    /**
     * -1 until initViewPager runs; after that it is the page shown before the current selection.
     */
    private int                    oldPosition = -1;

    @Override public int layoutId() {
        return R.layout.qs_pager_layout;
    }

    /**
     * 0: no action bar.
     */
    @Override public int actionbarLayoutId() {
        return 0;
    }

    @Override View createContentView(LayoutInflater inflater) {
        // Gives the bare body when there is no bar, otherwise the bar-and-body layout of
        // QsABActivity.
        return actionbarLayoutId() == 0 ? createBodyView(inflater, null) : super.createContentView(inflater);
    }

    /**
     * Runs inside setContentView in onCreate, so the pages exist before views are bound and before
     * initData.
     */
    @Override public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged can fire again, and this check keeps the listener and pages from being
        // set up twice.
        if (pager != null) return;
        pager = (QsViewPager) findViewById(R.id.qs_pager_viewpager);
        // A layout without qs_pager_viewpager gets no pager setup at all.
        if (pager == null) return;
        tabs = (PagerSlidingTabStrip) findViewById(R.id.qs_pager_tabs);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                // The old value is read before it is overwritten, so the callback gets both
                // positions: swiping from 0 to 2 reports (2, 0).
                int old = oldPosition;
                oldPosition = position;
                QsViewPagerActivity.this.onPageSelected(getTab(position), getTab(old), position, old);
            }
        });
        QsModelPager[] modelPagers = getModelPagers();
        // The page count is used as the offscreen limit, so all pages stay alive: 3 pages give a
        // limit of 3.
        if (modelPagers != null) initViewPager(modelPagers, modelPagers.length);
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
        pager.setOffscreenPageLimit(offscreenPageLimit);
        if (adapter == null) {
            // The first call creates the adapter and attaches the tab strip once; the tab layout
            // and listener are set before setViewPager.
            adapter = new QsViewPagerAdapter(getSupportFragmentManager(), modelPagers);
            pager.setAdapter(adapter);
            if (tabs != null) {
                tabs.setTabItemLayout(getTabItemLayout(), new PagerSlidingTabStrip.OnInitTabListener() {
                    @Override public void onInitTab(View tabItemView, QsModelPager modelPager) {
                        initTab(tabItemView, modelPager);
                    }
                });
                tabs.setViewPager(pager);
            }
        } else {
            // Later calls reuse the adapter and the tab binding and only replace the pages.
            adapter.setModelPagers(modelPagers);
            adapter.notifyDataSetChanged();
        }
        // Resets oldPosition to the shown page, so the next selection reports that page as old.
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

    /**
     * The fragment of the current page, null before the pages are set up.
     */
    public Fragment getCurrentFragment() {
        // Also returns null when the adapter holds no pages.
        if (adapter == null || adapter.getCount() == 0) return null;
        return adapter.getItem(pager.getCurrentItem());
    }

    private View getTab(int position) {
        // No tab strip in the layout means every tab view passed to onPageSelected is null.
        return tabs == null ? null : tabs.getTabAt(position);
    }
}
