/*
 * Opens MemberListActivity under Robolectric, picks one level's MemberListFragment from the pager
 * and drives its price list and pay button against the test server's store. The first test follows
 * an order from the list to PayActivity and through a failed WeChat answer to WXPayEntryActivity.
 * Each next screen is built by hand from the intent the previous one started, since Robolectric
 * only records started activities. The second test checks the login gate for a tourist and the
 * server's refusal, code 400, when a gold member asks for silver.
 */
package com.dorralin.grapecollege.vip.activity;

import static com.dorralin.grapecollege.pay.PayFlows.nextStarted;
import static com.dorralin.grapecollege.pay.PayFlows.nextStartedClass;
import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.pay.PayActivity;
import com.dorralin.grapecollege.pay.PayFlows;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.dorralin.grapecollege.vip.fragment.MemberListFragment;
import com.dorralin.grapecollege.vip.fragment.MemberListViewPagerFragment;
import com.dorralin.grapecollege.wxapi.WXPayEntryActivity;
import com.garletix.qsbase.common.widget.viewpager.QsViewPagerAdapter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

/**
 * Price list: items of GET /vip/items/list per level, the year preselected with its price per day,
 * another term chosen, and tv_pay: login, POST /order/buyVIP to the pay screen, code 400.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {
    /**
     * Every screen built in a test goes here, including the pay and WeChat entry screens, so
     * tearDown destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    private MemberListFragment open(int page) {
        ActivityController<MemberListActivity> controller = Robolectric.buildActivity(MemberListActivity.class).setup();
        controllers.add(controller);
        TestSupport.settle();
        // Found by tag after settle, which lets the item list arrive first.
        MemberListViewPagerFragment pager = (MemberListViewPagerFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("MemberListViewPagerFragment");
        MemberListFragment fragment = (MemberListFragment) ((QsViewPagerAdapter) pager.getViewPager().getAdapter()).getItem(page);
        // Lays out the list so getChildAt returns rows that can be clicked; a ListView that has
        // not been laid out has no child rows.
        PayFlows.layout(fragment.getListView());
        return fragment;
    }

    @Test public void yearPreselectedOtherTermChosenAndOrderPaidOrFailed() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000011");
        MemberListFragment gold = open(0);
        View root = gold.getView();
        assertEquals(4, gold.getData().size());
        assertEquals("1年", gold.getData().get(3).value.productName);
        // Item 3, the year, comes preselected and drives the price shown in the pay bar.
        assertTrue(gold.getData().get(3).selected);
        assertEquals("¥298.00", text(root, R.id.tv_pay_price));
        // Consistent with 298.00 over 365 days, about 0.82, shown to one decimal; the 3-month line
        // below matches 98.00 over 90 days, about 1.09, shown as 1.1.
        assertEquals("(¥0.8/天)", text(root, R.id.tv_pay_priceMean));

        gold.getListView().getChildAt(1).findViewById(R.id.ll_container).performClick();   // 3个月, 98.00
        assertTrue(gold.getData().get(1).selected);
        // Selection is single: choosing item 1 clears item 3.
        assertFalse(gold.getData().get(3).selected);
        assertEquals("¥98.00", text(root, R.id.tv_pay_price));
        assertEquals("(¥1.1/天)", text(root, R.id.tv_pay_priceMean));

        root.findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries the order id under key_order_id, which is looked up in the store
        // to check the amount and state the server recorded.
        Store.Order order = store.order(pay.getStringExtra("key_order_id"));
        assertEquals("98.00", order.amount);
        assertEquals("00", order.orderState);

        // WeChat answers failed: back to the member centre, the order still to pay
        ActivityController<PayActivity> payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup();
        controllers.add(payScreen);
        TestSupport.settle();
        payScreen.get().findViewById(R.id.vg_wechat).performClick();
        // Set before the pay tap so the next WeChat pay request gets the -1 answer.
        WXAPIFactory.answerNextPay(-1);
        payScreen.get().findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        Intent answer = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        controllers.add(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup());
        TestSupport.settle();
        assertEquals(MemberCenterActivity.class.getName(), nextStartedClass());
        // The same Store.Order object is read again after the failed answer, and its state is now
        // "10".
        assertEquals("10", order.orderState);
    }

    @Test public void loggedOutLogsInAndGoldMemberGetsCode400ForSilver() {
        Sessions.tourist();
        open(0).getView().findViewById(R.id.tv_pay).performClick();
        assertEquals(AccountActivity.class.getName(), nextStartedClass());

        Sessions.login("13911000012");
        PayFlows.redeem("GOLD30C", "01", 30);
        MemberListFragment silver = open(1);
        assertEquals("¥168.00", text(silver.getView(), R.id.tv_pay_price));
        silver.getView().findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        assertEquals("您已是黄金会员，无需购买白银会员", PayFlows.toast());
        // The refused order starts no activity.
        assertNull(nextStartedClass());
    }
}
