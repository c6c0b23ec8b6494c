/*
 * Base of one recycler row. Construction inflates the row for the given parent, keeps the parent's
 * context and binds this item's annotated fields to the row. The adapter then holds getItemView in
 * its view holder and calls bindItemData for each position, which forwards to onBindItemData.
 */
package com.garletix.qsbase.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.common.utils.QsHelper;

/**
 * One row of a QsRecyclerFragment: the constructor inflates {@link #itemViewLayoutId()} for the
 * parent (not attached) and binds this item's @Bind fields and @OnClick methods to it.
 */
public abstract class QsRecycleAdapterItem<D> {

    private final View    itemView;
    private final Context parentContext;

    public QsRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent) {
        // The context is kept from the parent because the row view is not attached to it.
        parentContext = parent.getContext();
        // itemViewLayoutId runs before the subclass's fields are initialised, so it must return a
        // value that does not depend on them.
        itemView = inflater.inflate(itemViewLayoutId(), parent, false);
        // Binding happens in this constructor, so the subclass's own field initialisers run after
        // it and can overwrite bound fields.
        QsHelper.getInstance().getViewBindHelper().bind(this, itemView);
    }

    protected abstract int itemViewLayoutId();

    /**
     * @param count the number of data items of the list
     */
    protected abstract void onBindItemData(D data, int position, int count);

    public Context getParentContext() {
        return parentContext;
    }

    /**
     * The row view, the content of the view holder.
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * Called by the adapter for every position shown in this row.
     */
    public void bindItemData(D data, int position, int count) {
        onBindItemData(data, position, count);
    }
}
