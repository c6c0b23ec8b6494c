package com.dorralin.grapecollege.common.fragment;

import com.garletix.qsbase.mvp.fragment.QsPullListFragment;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Base of the app's pull-to-refresh list screens.
 */
public abstract class BasePullListFragment<P extends QsPresenter, D> extends QsPullListFragment<P, D> {
}
