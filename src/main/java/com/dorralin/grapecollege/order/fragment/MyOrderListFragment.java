/*
 * Lists the user's orders in a pull-to-refresh recycler, building every row as an OrderListItem
 * and asking the presenter for data on first show, on pull-down and on load-more.
 */
package com.dorralin.grapecollege.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.response.OrderDetail;
import app.order.item.OrderListItem;
import app.order.presenter.MyOrderListPresenter;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

/**
 * ★我的订单页面
 */
public class MyOrderListFragment extends BasePullRecyclerFragment<MyOrderListPresenter, OrderDetail> {
    /**
     * Empty-state views; initData fills them with the order icon and the empty-order text before
     * the first request goes out.
     */
    @Bind(R.id.iv_empty) ImageView emptyImage;
    @Bind(R.id.tv_empty) TextView  emptyText;


    public static MyOrderListFragment newInstance() {
        return new MyOrderListFragment();
    }

    @Override
    public QsRecycleAdapterItem<OrderDetail> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int type) {
        // Every view type gets the same OrderListItem, so the type argument has no effect.
        return new OrderListItem(inflater, parent);
    }

    /**【下拉刷新】*/
    @Override
    public void onRefresh() { //下拉刷新
        // The flag is false for a fresh fetch, here and in initData, and true only in onLoad when
        // more rows are asked for.
        getPresenter().getMyOrderInfo(false);
    }

    /**【上拉加载】*/
    @Override
    public void onLoad() {
        getPresenter().getMyOrderInfo(true);
    }

    @Override
    public void initData(Bundle bundle) {
        emptyImage.setImageResource(R.mipmap.ic_common_order);
        emptyText.setText(getString(R.string.common_order_empty));
        getPresenter().getMyOrderInfo(false);
    }
}
