/*
 * Walks the pay screen for VIP orders created through PayFlows. The screen opens with the order
 * number in key_order_id and shows the order. It refuses to pay until a channel is chosen, then
 * hands that channel's parameters to the pay SDK. The result is checked through the activities
 * that follow and through the server store: a cancelled WeChat answer arrives as an intent to
 * WXPayEntryActivity, which must finish, toast and leave the order unpaid; a queued Alipay answer
 * opens PaySuccessActivity and records the channel.
 */
package com.dorralin.grapecollege.pay;

import static com.dorralin.grapecollege.pay.PayFlows.nextStarted;
import static com.dorralin.grapecollege.pay.PayFlows.nextStartedClass;
import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.vip.activity.PaySuccessActivity;
import com.dorralin.grapecollege.wxapi.WXPayEntryActivity;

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
 * Pay an order: GET /order/{orderId} fills the screen, a channel must be chosen, then the channel's
 * parameters (POST /order/{orderId}/pay/...) go to the pay SDK stand-in, whose answer comes back as
 * PayEvents.PayResult.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Collects every controller built, since one test builds both the pay screen and
     * WXPayEntryActivity. tearDown destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    /**
     * Returns the decor view, so the title bar and the content can both be searched from one root.
     */
    private View open(String orderNo) {
        Intent intent = new Intent().putExtra("key_order_id", orderNo);
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        controllers.add(controller);
        TestSupport.settle();
        return controller.get().getWindow().getDecorView();
    }

    @Test public void orderShownNoChannelThenWechatCancelledStaysUnpaid() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000021");
        String orderNo = PayFlows.buyVip("vip0212");
        View root = open(orderNo);
        assertEquals(root.getContext().getString(R.string.sure_order), text(root, R.id.tv_title));
        assertEquals("白银会员1年", text(root, R.id.tv_orderInfo_productName));
        assertEquals("365天", text(root, R.id.tv_orderInfo_productTerm));
        assertEquals("168.00", text(root, R.id.tv_orderInfo_amount));

        // With neither radio button checked, the tap only toasts. settle lets the toast post
        // before it is read.
        root.findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        assertEquals("请选择支付方式", PayFlows.toast());

        // Tapping the channel's whole row checks its radio button.
        root.findViewById(R.id.vg_wechat).performClick();
        assertTrue(((RadioButton) root.findViewById(R.id.rb_wechat)).isChecked());
        root.findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        Intent answer = nextStarted();      // the stand-in's answer: cancelled, nothing paid
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the entry activity is
        // built from it by hand to process the answer.
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        controllers.add(entry);
        TestSupport.settle();
        assertTrue(entry.get().isFinishing());
        assertEquals("支付取消 ", PayFlows.toast());
        // No success screen follows a cancel.
        assertEquals(null, nextStartedClass());
        // The order state must still be the one it had when bought.
        assertEquals("10", store.order(orderNo).orderState);
    }

    @Test public void alipayPaidOpensSuccess() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000022");
        String orderNo = PayFlows.buyVip("vip0101");
        View root = open(orderNo);
        root.findViewById(R.id.vg_alipay).performClick();
        assertTrue(((RadioButton) root.findViewById(R.id.rb_alipay)).isChecked());
        assertFalse(((RadioButton) root.findViewById(R.id.rb_wechat)).isChecked());

        // Queues the SDK's result for the next payment before the tap that triggers it. The
        // success screen and the ALIPAY channel in the store follow from it.
        PayTask.answerNext("9000");
        root.findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        assertEquals(PaySuccessActivity.class.getName(), nextStartedClass());
        assertEquals("ALIPAY", store.order(orderNo).payChannel);
    }
}
