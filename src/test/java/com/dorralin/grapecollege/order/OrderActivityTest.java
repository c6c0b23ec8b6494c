/*
 * Checks the order list against orders created on the server for one user through PayFlows: one
 * order is marked paid in the store, the other is left unpaid. The screen is opened only after
 * both exist, so its first load returns both. Rows are read only after laying out the
 * RecyclerView, since unbound positions have no view holder. The unpaid order must come first and
 * start PayActivity with its order number; the paid row hides go-pay and disables its container.
 */
package com.dorralin.grapecollege.order;

import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.order.fragment.MyOrderListFragment;
import com.dorralin.grapecollege.pay.PayActivity;
import com.dorralin.grapecollege.pay.PayFlows;
import com.garletix.qsbase.mvp.QsViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;

/**
 * My orders (POST /order/list): unpaid ones offer "go pay" and open the pay screen, paid ones
 * don't; no orders shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    private ActivityController<OrderActivity> controller;

    @After public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /**
     * Builds and resumes the activity, lets pending work finish, then fetches the list fragment by
     * its tag. Callers must log in and create orders before calling it.
     */
    private MyOrderListFragment open() {
        controller = Robolectric.buildActivity(OrderActivity.class).setup();
        TestSupport.settle();
        return (MyOrderListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("MyOrderListFragment");
    }

    private static View row(View root, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.qs_recycler_view);
        // Without a measure and layout pass no view holders exist, and the lookup below would
        // return null.
        PayFlows.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test public void unpaidOrderGoesToPayPaidOneDoesNot() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000041");
        String paid = PayFlows.buyVip("vip0201");
        // The paid order is bought first. The unpaid one, bought second, is expected at the top of
        // the list.
        store.markPaid(paid);
        String unpaid = PayFlows.buyVip("vip0112");
        MyOrderListFragment fragment = open();
        View root = fragment.getView();
        assertEquals(2, fragment.getData().size());
        assertEquals(unpaid, fragment.getData().get(0).orderNo);

        View first = row(root, 0);
        assertEquals("黄金会员1年", text(first, R.id.tv_order_productName));
        assertEquals("298.00元", text(first, R.id.tv_order_amount));
        assertEquals("待支付", text(first, R.id.tv_order_orderState));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_order_goPay).getVisibility());
        View second = row(root, 1);
        assertEquals("已支付", text(second, R.id.tv_order_orderState));
        assertEquals(View.GONE, second.findViewById(R.id.tv_order_goPay).getVisibility());
        // The container is disabled, so tapping a paid row starts nothing.
        assertFalse(second.findViewById(R.id.vg_container).isEnabled());

        first.findViewById(R.id.vg_container).performClick();
        TestSupport.settle();
        // Reading the started intent consumes it. The pay screen gets the order through the
        // key_order_id extra.
        Intent pay = PayFlows.nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("key_order_id"));
    }

    @Test public void noOrdersShowsTheEmptyView() {
        TestSupport.server();
        // A phone number used by no other test here, so this user has no orders.
        Sessions.login("13911000042");
        MyOrderListFragment fragment = open();
        assertEquals(QsViewHelper.STATE_EMPTY, fragment.currentViewState());
        assertEquals(fragment.getString(R.string.common_order_empty), text(fragment.getView(), R.id.tv_empty));
    }
}
