/*
 * Follows one course purchase from start to finish. setCourseInfo shows PayDialog in the current
 * FragmentActivity, and a tap on buy hands off to WeChat. The answer intent is delivered by
 * building WXPayEntryActivity, and onPay, registered only during the test, collects the PayResult
 * that is posted. The last step shows that access depends on the Store marking the order paid, not
 * on the client-side result alone.
 */
package com.dorralin.grapecollege.common.dialog;

import static com.dorralin.grapecollege.pay.PayFlows.nextStarted;
import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.wxapi.WXPayEntryActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;
import app.api.CourseApi;
import app.event.PayEvents;
import app.pay2.PayResultStatus;

/**
 * Buy one course as the course screen does (new PayDialog().setCourseInfo): POST /order/buyCourse,
 * the dialog shows name and price, WeChat pays, and the paid order unlocks the course.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<PayEvents.PayResult> results = new ArrayList<>();

    @Subscribe public void onPay(PayEvents.PayResult result) {
        results.add(result);
    }

    @After public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    @Test public void buyOneCourseWithWechat() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000031");
        EventBus.getDefault().register(this);
        ActivityController<FragmentActivity> course = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(course);

        new PayDialog().setCourseInfo("c002", "19.9", "集合间的基本关系");
        TestSupport.settle();
        // The dialog is found under the tag "PayDialog" in the fragment manager of the activity
        // built just before it.
        View dialog = ((PayDialog) course.get().getSupportFragmentManager().findFragmentByTag("PayDialog")).getView();
        assertEquals("集合间的基本关系", text(dialog, R.id.tv_title));
        // The price string is shown as given, with a yuan sign in front.
        assertEquals("¥19.9", text(dialog, R.id.tv_orderInfo_amount));

        // Sets the answer WeChat gives to the next pay request; the test expects 0 to end as
        // SUCCESS.
        WXAPIFactory.answerNextPay(0);
        dialog.findViewById(R.id.tv_buy).performClick();
        TestSupport.settle();
        // The buy tap starts an activity whose intent carries the answer; building
        // WXPayEntryActivity from that intent posts exactly one PayResult.
        Intent answer = nextStarted();
        controllers.add(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup());
        TestSupport.settle();
        assertEquals(1, results.size());
        assertEquals(PayResultStatus.SUCCESS, results.get(0).state);

        // the course screen's access check (GET /user/courseAuthentication) once the channel reports the payment
        CourseApi api = QsHelper.getInstance().getHttpHelper().create(CourseApi.class);
        assertFalse(api.getCourseAuthentication("c002").islook);
        // The result's productId names the order to mark paid, and only after that does the access
        // check return islook true.
        store.markPaid(results.get(0).productId);
        assertTrue(api.getCourseAuthentication("c002").islook);
    }
}
