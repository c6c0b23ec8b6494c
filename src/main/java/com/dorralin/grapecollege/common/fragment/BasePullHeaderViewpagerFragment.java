package com.dorralin.grapecollege.common.fragment;

import com.garletix.qsbase.mvp.fragment.QsPullHeaderViewpagerFragment;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * The app's base for pull-to-refresh header pager screens.
 */
public abstract class BasePullHeaderViewpagerFragment<P extends QsPresenter> extends QsPullHeaderViewpagerFragment<P> {
}
