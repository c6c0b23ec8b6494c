/*
 * Keeps the rows of a ListView in one list owned by the fragment and changed only on the main
 * thread. setData, addData and updateAdapter take their input on the caller's thread, post the
 * change through QsViewHelper.runOnMain, then refresh the adapter and switch between the content
 * and empty views. onCreateView adds the header and footer rows and runs the onListViewCreated
 * hook before the adapter is set. Each row view carries its QsListAdapterItem as a tag, so a
 * recycled view is rebound rather than rebuilt.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garletix.qsbase.R;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment around a ListView (id android.R.id.list of {@link #layoutId()}) whose rows are
 * {@link QsListAdapterItem}s over {@link #getData()}. Header and footer layouts scroll in the list;
 * top and bottom layouts stay above and below it. The data methods may be called from any thread.
 */
public abstract class QsListFragment<P extends QsPresenter, D> extends QsFragment<P> {

    /**
     * Final and never replaced, so the adapter and callers of getData always see the same list.
     */
    private final List<D> data = new ArrayList<>();
    private ListView      listView;
    private BaseAdapter   adapter;

    @Override public int layoutId() {
        return R.layout.qs_fragment_listview;
    }

    public int getHeaderLayout() {
        return 0;
    }

    public int getFooterLayout() {
        return 0;
    }

    public int getTopLayout() {
        return 0;
    }

    public int getBottomLayout() {
        return 0;
    }

    /**
     * A new row holder for the given view type.
     */
    public abstract QsListAdapterItem<D> getListAdapterItem(int viewType);

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View body = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) body.findViewById(android.R.id.list);
        // Header and footer are added before setAdapter and are passed as not selectable, so they
        // never reach onItemClick.
        if (getHeaderLayout() != 0) listView.addHeaderView(inflater.inflate(getHeaderLayout(), listView, false), null, false);
        if (getFooterLayout() != 0) listView.addFooterView(inflater.inflate(getFooterLayout(), listView, false), null, false);
        onListViewCreated(inflater, listView);
        adapter = new ListAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so one header moves data row 0 to position
                // 1; subtracting getHeaderViewsCount gives the index into data.
                QsListFragment.this.onItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
            }
        });
        return wrapTopBottom(inflater, body, getTopLayout(), getBottomLayout());
    }

    /**
     * Hook for more list set-up (e.g. footers) before the adapter is set.
     */
    void onListViewCreated(LayoutInflater inflater, ListView listView) {
    }

    public ListView getListView() {
        return listView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The live backing list; after changing it call updateAdapter.
     */
    public List<D> getData() {
        return data;
    }

    /**
     * Replaces the data, refreshes the list and shows the content, or the empty view if there is
     * no data.
     */
    public void setData(List<D> list) {
        // The copy is made on the caller's thread, so later changes to the caller's list do not
        // reach the rows; null becomes an empty list, which ends in showEmptyView.
        final List<D> copy = list == null ? new ArrayList<D>() : new ArrayList<>(list);
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                data.clear();
                data.addAll(copy);
                notifyDataChanged(true);
            }
        });
    }

    /**
     * Appends the data, refreshes the list and shows the content (or the empty view).
     */
    public void addData(List<D> list) {
        // Unlike setData, null is ignored: nothing is posted and the view state is left as it is.
        if (list == null) return;
        final List<D> copy = new ArrayList<>(list);
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                data.addAll(copy);
                notifyDataChanged(true);
            }
        });
    }

    /**
     * Refreshes the list; with showState also shows the content, or the empty view if there is no
     * data.
     */
    public void updateAdapter(final boolean showState) {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                notifyDataChanged(showState);
            }
        });
    }

    private void notifyDataChanged(boolean showState) {
        // The adapter is null until onCreateView runs; until then only data and the view state
        // change, and the adapter reads the list once it is set.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (showState) {
            if (data.isEmpty()) {
                showEmptyView();
            } else {
                showContentView();
            }
        }
    }

    /**
     * Row click; position is the index in getData() (header rows are not counted).
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private final class ListAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        ListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Only data rows are counted here; the ListView adds its header and footer rows around
         * them itself.
         */
        @Override public int getCount() {
            return data.size();
        }

        @Override public D getItem(int position) {
            return data.get(position);
        }

        @Override public long getItemId(int position) {
            // The row id is just its position, so ids change whenever rows move.
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            QsListAdapterItem<D> item;
            if (convertView == null) {
                // getItemViewType and getViewTypeCount are not overridden, so BaseAdapter reports
                // a single type 0 and every call here gets viewType 0.
                item = getListAdapterItem(getItemViewType(position));
                convertView = inflater.inflate(item.getItemLayout(), parent, false);
                item.init(convertView);
                // The holder is stored under qs_adapter_item so a recycled convertView gives it
                // back below without inflating again.
                convertView.setTag(R.id.qs_adapter_item, item);
            } else {
                item = (QsListAdapterItem<D>) convertView.getTag(R.id.qs_adapter_item);
            }
            // bindData gets the row, its index and the current size, e.g. index 4 and size 5 for
            // the last of five rows.
            item.bindData(data.get(position), position, data.size());
            return convertView;
        }
    }
}
