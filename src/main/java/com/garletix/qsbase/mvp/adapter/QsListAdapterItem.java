/*
 * Base of one list row: the subclass gives its layout and fills the row for each position. init
 * binds its annotated fields once per row view through the shared bind helper, so bindData can use
 * them directly.
 */
package com.garletix.qsbase.mvp.adapter;

import android.view.View;

import com.garletix.qsbase.common.utils.QsHelper;

/**
 * One row of a QsListFragment: the list inflates {@link #getItemLayout()}, calls
 * {@link #init(View)} once per row view and {@link #bindData} for every position shown in it.
 */
public abstract class QsListAdapterItem<D> {

    public abstract int getItemLayout();

    /**
     * Binds the @Bind fields and @OnClick methods of this item to the row view.
     */
    public void init(View itemView) {
        QsHelper.getInstance().getViewBindHelper().bind(this, itemView);
    }

    /**
     * @param count the number of data items of the list
     */
    public abstract void bindData(D data, int position, int count);
}
