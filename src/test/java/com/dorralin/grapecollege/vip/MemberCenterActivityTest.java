/*
 * Opens the member centre under Robolectric and reads its header and pager pages as the login
 * state and the membership held on the test server change. The header is filled from GET /me and
 * is expected to refresh after a PayCancel or a successful PayResult is posted on the app's event
 * bus. Each post is followed by settle so the request completes before the text is read. The
 * second test runs as a tourist and checks that both the header and the exchange button send the
 * user to the login screen.
 */
package com.dorralin.grapecollege.vip;

import static com.dorralin.grapecollege.pay.PayFlows.nextStarted;
import static com.dorralin.grapecollege.pay.PayFlows.nextStartedClass;
import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.dorralin.grapecollege.pay.PayFlows;
import com.dorralin.grapecollege.vip.activity.MemberListActivity;
import com.dorralin.grapecollege.vip.fragment.MemberViewPagerFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.QsViewPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.config.UserConfig;
import app.event.PayEvents;
import app.pay2.PayChannel;
import app.pay2.PayResultStatus;

/**
 * Member centre: the header from GET /me, the gold and silver pages, the price list and the
 * login-gated exchange entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {
    private ActivityController<MemberCenterActivity> controller;

    @After public void tearDown() {
        // Null when a test failed before open() built the activity, so destroy is only called on a
        // built screen.
        if (controller != null) controller.destroy();
    }

    private MemberViewPagerFragment open() {
        controller = Robolectric.buildActivity(MemberCenterActivity.class).setup();
        // Lets the GET /me answer reach the header before the caller reads it.
        TestSupport.settle();
        return (MemberViewPagerFragment) controller.get().getSupportFragmentManager().findFragmentByTag("MemberViewPagerFragment");
    }

    private static View page(MemberViewPagerFragment fragment, int position) {
        // Goes through the adapter's fragment for the position; the first test uses index 0 as the
        // gold page and 1 as the silver page.
        return ((QsViewPagerAdapter) fragment.getViewPager().getAdapter()).getItem(position).getView();
    }

    @Test public void headerPagesAndExchange() {
        TestSupport.server();
        Sessions.login("13911000001");
        MemberViewPagerFragment fragment = open();
        View root = fragment.getView();
        assertEquals("13911000001", text(root, R.id.tv_name));
        assertEquals(root.getContext().getString(R.string.none_dredge), text(root, R.id.tv_type_member));

        // GET /me again after a redeemed code (the exchange screen's PayCancel) and after a payment
        PayFlows.redeem("SILVER30C", "02", 30);
        // After the silver code is redeemed, this event is what makes the screen ask GET /me
        // again, so the header turns to 白银会员.
        QsHelper.getInstance().eventPost(new PayEvents.PayCancel());
        TestSupport.settle();
        assertTrue(text(root, R.id.tv_type_member).startsWith("白银会员 "));
        String orderNo = PayFlows.buyVip("vip0101");
        // The order is marked paid on the server before the success event is posted, so the
        // refetch it triggers already sees the gold membership.
        TestSupport.server().store().markPaid(orderNo);
        QsHelper.getInstance().eventPost(new PayEvents.PayResult(PayChannel.WECHATPAY, orderNo, PayResultStatus.SUCCESS));
        TestSupport.settle();
        assertTrue(text(root, R.id.tv_type_member).startsWith("黄金会员 "));
        assertEquals("黄金", UserConfig.getInstance().vipProductLevelText);

        View gold = page(fragment, 0);
        // With gold held, only the gold page enables tv_question; the silver page's is disabled.
        assertTrue(gold.findViewById(R.id.tv_question).isEnabled());
        assertFalse(page(fragment, 1).findViewById(R.id.tv_question).isEnabled());
        gold.findViewById(R.id.tv_button).performClick();
        assertEquals(MemberListActivity.class.getName(), nextStartedClass());

        // ll_right moves the pager from the gold page to the silver page.
        root.findViewById(R.id.ll_right).performClick();
        assertEquals(1, fragment.getViewPager().getCurrentItem());
        root.findViewById(R.id.iv_exchange).performClick();
        TestSupport.settle();
        assertEquals(ExchangeActivity.class.getName(), nextStartedClass());
    }

    @Test public void loggedOutExchangeAsksForLogin() {
        Sessions.tourist();
        View root = open().getView();
        assertEquals(root.getContext().getString(R.string.login_buy_member), text(root, R.id.tv_name));
        root.findViewById(R.id.iv_exchange).performClick();
        TestSupport.settle();
        Intent login = nextStarted();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // The login is started with a positive request code extra rather than the default of 0.
        assertTrue(login.getLongExtra("bundle_key_request_code", 0) > 0);
        root.findViewById(R.id.ll_header).performClick();
        assertEquals(AccountActivity.class.getName(), nextStartedClass());
    }
}
