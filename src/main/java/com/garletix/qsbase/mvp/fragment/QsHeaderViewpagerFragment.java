/*
 * Builds a pager page whose header layout sits in a HeaderViewPager above a pinned tab view.
 * onViewCreated fills the header and tab containers of the qs_header_viewpager layout, and only
 * then hands over to the superclass, so the superclass's set-up runs on a tree that already holds
 * both. Subclasses supply the header layout and may replace the tab view or drop it.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Pager fragment with a header above the tabs, in a {@link HeaderViewPager}: the header scrolls
 * away before the pages scroll, and the tabs stay on top.
 */
public abstract class QsHeaderViewpagerFragment<P extends QsPresenter> extends QsViewPagerFragment<P> {

    protected HeaderViewPager headerViewPager;

    @Override public int layoutId() {
        return R.layout.qs_header_viewpager;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        headerViewPager = (HeaderViewPager) view.findViewById(R.id.qs_header_pager);
        ViewGroup headerContainer = (ViewGroup) view.findViewById(R.id.qs_header_container);
        LayoutInflater.from(getContext()).inflate(getHeaderLayout(), headerContainer, true);
        ViewGroup tabView = createTabView();
        // An override of createTabView that returns null leaves the tab container empty.
        if (tabView != null) ((ViewGroup) view.findViewById(R.id.qs_header_tab_container)).addView(tabView);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Layout of the header shown above the tabs.
     */
    public abstract int getHeaderLayout();

    /**
     * The view below the header that stays on top; it holds the tab strip (id {@code qs_pager_tabs}).
     */
    public ViewGroup createTabView() {
        // Inflating with a null root drops the layout attributes of the tab layout's root, so
        // width and height are set here: full width, and height from qs_pager_tab_height.
        ViewGroup tabView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.qs_header_tabs, null);
        tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.qs_pager_tab_height)));
        return tabView;
    }
}
