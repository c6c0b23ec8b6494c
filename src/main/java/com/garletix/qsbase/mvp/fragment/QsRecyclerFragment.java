/*
 * Feeds a RecyclerView from one fragment-owned list that is changed only on the main thread, and
 * puts fixed rows around it: an optional header before the data, then an optional footer layout
 * and any extra footers after it. onCreateView inflates the header and footer, clears the extra
 * footers and lets the onRecyclerViewCreated hook refill them, and only then builds
 * RecyclerAdapter, which copies these views into fixedViews. Data rows share view type 0, while
 * each fixed row has its own negative type that indexes fixedViews, so its single View is wrapped
 * in a holder instead of being inflated. setData, addData and updateAdapter copy, post and refresh
 * as in QsListFragment.
 */
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment around a vertical RecyclerView (id R.id.qs_recycler_view of {@link #layoutId()}) whose
 * rows are {@link QsRecycleAdapterItem}s over {@link #getData()}. Header and footer layouts are
 * rows before and after the data; top and bottom layouts stay above and below the list. The data
 * methods may be called from any thread.
 */
public abstract class QsRecyclerFragment<P extends QsPresenter, D> extends QsFragment<P> {

    /**
     * The only view type of data rows, so getRecycleAdapterItem always gets 0.
     */
    private static final int TYPE_ITEM = 0;
    /** View types of the fixed rows: TYPE_FIXED + their index in fixedViews. */
    private static final int TYPE_FIXED = -1000;

    private final List<D> data = new ArrayList<>();
    private RecyclerView  recyclerView;
    private RecyclerAdapter adapter;
    private View          headerView;
    private View          footerView;
    /** Rows after the data that are not the footer layout, e.g. the loading footer. */
    private final List<View> extraFooters = new ArrayList<>();

    @Override public int layoutId() {
        return R.layout.qs_fragment_recyclerview;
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
     * A new row for the given view type, e.g. new XItem(inflater, parent).
     */
    public abstract QsRecycleAdapterItem<D> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View body = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) body.findViewById(R.id.qs_recycler_view);
        // A layout manager set in the layout is kept; otherwise rows are stacked vertically.
        if (recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        headerView = getHeaderLayout() == 0 ? null : inflater.inflate(getHeaderLayout(), recyclerView, false);
        footerView = getFooterLayout() == 0 ? null : inflater.inflate(getFooterLayout(), recyclerView, false);
        // Cleared because onCreateView can run again for the same fragment, and the hook would
        // otherwise add a second loading footer.
        extraFooters.clear();
        onRecyclerViewCreated(inflater, recyclerView);
        adapter = new RecyclerAdapter(inflater);
        recyclerView.setAdapter(adapter);
        return wrapTopBottom(inflater, body, getTopLayout(), getBottomLayout());
    }

    /**
     * Hook for more list set-up before the adapter is set.
     */
    void onRecyclerViewCreated(LayoutInflater inflater, RecyclerView recyclerView) {
    }

    /**
     * Adds a row after the data and the footer layout.
     */
    void addExtraFooter(View view) {
        extraFooters.add(view);
    }

    /**
     * Header and footer rows are not in the view tree until laid out, so they are bound apart.
     */
    @Override void bindViews(View view) {
        super.bindViews(view);
        if (headerView != null) QsHelper.getInstance().getViewBindHelper().bind(this, headerView);
        if (footerView != null) QsHelper.getInstance().getViewBindHelper().bind(this, footerView);
    }

    public RecyclerView.Adapter getAdapter() {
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
        // The copy is made on the caller's thread; null gives an empty list and the empty view.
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
        // null is ignored without posting anything.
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
        // notifyDataSetChanged rebinds every data row; fixed rows keep their views, since
        // onBindViewHolder skips them.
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
     * Row click; the AdapterView is null and position is the index in getData().
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        /** Header, footer and extra footer rows, in the order of their view types. */
        private final List<View>     fixedViews = new ArrayList<>();

        RecyclerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // This order sets each fixed row's type: the header at index 0, then the footer, then
            // the extra footers in the order they were added.
            if (headerView != null) fixedViews.add(headerView);
            if (footerView != null) fixedViews.add(footerView);
            fixedViews.addAll(extraFooters);
        }

        private int headerCount() {
            // There is at most one header row, so data always starts at position 0 or 1.
            return headerView == null ? 0 : 1;
        }

        @Override public int getItemCount() {
            return fixedViews.size() + data.size();
        }

        @Override public int getItemViewType(int position) {
            int dataPosition = position - headerCount();
            // Only the header sits before the data, so a negative data position always maps to
            // index 0.
            if (dataPosition < 0) return TYPE_FIXED;
            if (dataPosition < data.size()) return TYPE_ITEM;
            // Rows after the data index fixedViews after the header; e.g. with a header, a footer,
            // a loading footer and 5 items, position 6 gives -1000 + 1 + 0 = -999, the footer, and
            // position 7 gives -998, the loading footer. Without a header the footer is index 0.
            return TYPE_FIXED + headerCount() + dataPosition - data.size();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_ITEM) {
                // Subtracting TYPE_FIXED turns the type back into an index, e.g. -999 into 1.
                View view = fixedViews.get(viewType - TYPE_FIXED);
                // The same View backs every holder made for this type, and a View that has a
                // parent cannot be added again, so it is detached first.
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                // RecyclerView needs its own LayoutParams on each row; views made in code, such as
                // the loading footer, get full width and wrapped height.
                if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FixedHolder(view);
            }
            final ItemHolder<D> holder = new ItemHolder<>(getRecycleAdapterItem(inflater, parent, viewType));
            // A row whose root has its own @OnClick keeps it.
            if (!holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // getAdapterPosition is -1 while the row is being removed or updates are
                        // pending, and the data may have shrunk since binding, so only indexes
                        // inside data reach onItemClick.
                        int position = holder.getAdapterPosition() - headerCount();
                        // The id passed is the same data index.
                        if (position >= 0 && position < data.size()) onItemClick(null, v, position, position);
                    }
                });
            }
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fixed rows are shown as they are and need no binding.
            if (holder instanceof ItemHolder) {
                // Subtracting the header count skips the header row, e.g. position 3 with a header
                // binds data index 2.
                int dataPosition = position - headerCount();
                ((ItemHolder<D>) holder).item.bindItemData(data.get(dataPosition), dataPosition, data.size());
            }
        }
    }

    private static final class ItemHolder<D> extends RecyclerView.ViewHolder {
        final QsRecycleAdapterItem<D> item;

        ItemHolder(QsRecycleAdapterItem<D> item) {
            // The holder's itemView is the row's view from getItemView, so the click listener set
            // in onCreateViewHolder lands on that view.
            super(item.getItemView());
            this.item = item;
        }
    }

    private static final class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}
