package com.garletix.qsbase.mvp.model;

import android.support.v4.app.Fragment;

/**
 * One page of a pager screen: the page fragment and what its tab shows.
 */
public class QsModelPager {

    /** The page. */
    public Fragment fragment;
    /** Text of the tab. */
    public String   title;
    /** Index of the page in its array. */
    public int      position;
    /** Drawable of the selected tab. */
    public int      icon;
    /** Drawable of the unselected tab. */
    public int      iconDefault;
}
