/*
 * Recycler row that shows one order's creation time, first product name, formatted amount and
 * status text, and shows or hides the go-pay label according to the order state. onBindItemData
 * casts the list element and passes it to bindOrderData. bindOrderData also stores the order, so a
 * later tap on the container can open PayActivity with that order's number in a bundle.
 */
package app.order.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.pay.PayActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.order.constant.OrderConstants;
import app.response.OrderDetail;

public class OrderListItem extends QsRecycleAdapterItem {

    @Bind(R.id.tv_order_createTime)
    TextView createTimeText;
    @Bind(R.id.tv_order_productName)
    TextView productNameText;
    @Bind(R.id.tv_order_amount)
    TextView amountText;
    @Bind(R.id.tv_order_orderState)
    TextView orderStateText;
    @Bind(R.id.tv_order_goPay)
    TextView goPayText;
    @Bind(R.id.vg_container)
    LinearLayout containerLayout;

    /**
     * Order from the latest non-null bind; onItemClick reads its orderNo.
     */
    private OrderDetail order;

    public OrderListItem(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup);
    }

    /**
     * 返回item的layout id
     */
    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_myorder_info;
    }

    /**
     * 设置控件数据
     *
     * @param data data是list中的数据
     */
    @Override
    protected void onBindItemData(Object data, int position, int layoutPosition) {
        bindOrderData((OrderDetail) data, position, layoutPosition);
    }
    /**
     * A null order returns without touching the views or the stored order, so the row keeps its
     * previous content.
     */
    protected void bindOrderData(OrderDetail orderInfo, int position, int layoutPosition) {
        if (orderInfo != null) {
            order = orderInfo;
            amountText.setText(QsHelper.getInstance().getString(R.string.video_yuan_$, orderInfo.amount));
            createTimeText.setText(orderInfo.createTime);
            // Only the first entry of item is shown, so the order needs at least one item here.
            productNameText.setText(orderInfo.item.get(0).productName);
            orderStateText.setText(orderInfo.statusName);
            // Waiting-pay and paying states show the label and enable the container, while
            // finished and closed states hide it and disable the container. Any other code matches
            // no case, so the row keeps the visibility and enabled state left by its previous
            // bind. orderState must be non-null, since switching on a null String throws
            // NullPointerException.
            switch (order.orderState) {
                // 待支付
                case OrderConstants.STATE_WAITING_PAY:
                    goPayText.setVisibility(View.VISIBLE);
                    containerLayout.setEnabled(true);
                    break;
                // 支付中
                case OrderConstants.STATE_PAY_PROCESSING:
                    goPayText.setVisibility(View.VISIBLE);
                    containerLayout.setEnabled(true);
                    break;
                // 支付完成
                case OrderConstants.STATE_FINISHED:
                    goPayText.setVisibility(View.GONE);
                    containerLayout.setEnabled(false);
                    break;
                // 交易关闭
                case OrderConstants.STATE_CLOSED:
                    goPayText.setVisibility(View.GONE);
                    containerLayout.setEnabled(false);
                    break;
            }
        }
    }

    @OnClick({R.id.vg_container})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.vg_container:
                // Does nothing until a non-null order has been bound.
                if (order != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", order.orderNo);
                    QsHelper.getInstance().intent2Activity(PayActivity.class, bundle);
                }
                break;
        }
    }


}
