package com.dorralin.grapecollege.common.fragment;

import com.garletix.qsbase.mvp.fragment.QsPullRecyclerFragment;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Base of the app's pull-to-refresh recycler screens.
 */
public abstract class BasePullRecyclerFragment<P extends QsPresenter, D> extends QsPullRecyclerFragment<P, D> {
}
