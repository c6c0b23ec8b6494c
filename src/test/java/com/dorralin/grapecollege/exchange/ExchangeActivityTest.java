/*
 * Drives the exchange screen under Robolectric against the test server's Store, in one test. It
 * logs a phone number in and checks the toast on empty input and that the button's enabled state
 * follows the text. It then seeds a code, redeems it, and tries the same code again in a second
 * activity. open() records every controller so tearDown destroys both screens.
 * TestSupport.settle() follows each click so the request and its callbacks finish before the
 * assertions read the result.
 */
package com.dorralin.grapecollege.exchange;

import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.pay.PayFlows;
import com.dorralin.grapecollege.vip.activity.PaySuccessActivity;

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
 * Exchange code (POST /user/exchange): empty input, the button following the text, a redeemed code
 * opening the success page, and a used code answered 500 shown in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {
    /**
     * Controllers of every activity this test opens; tearDown destroys them all, including the
     * second screen opened after the first one finished.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    private ExchangeActivity open() {
        ActivityController<ExchangeActivity> controller = Robolectric.buildActivity(ExchangeActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test public void codeRedeemedThenUsedCodeRefused() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000051");
        ExchangeActivity activity = open();
        EditText code = (EditText) activity.findViewById(R.id.tv_exchange_print);
        View button = activity.findViewById(R.id.tv_button);
        // Clicked while the field is empty, so the screen answers with the confirm-exchange toast
        // instead of redeeming anything.
        button.performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.print_sure_exchange), PayFlows.toast());
        code.setText("x");
        assertTrue(button.isEnabled());
        code.setText("");
        assertFalse(button.isEnabled());

        // The code grants type "02" for 90 days; the same 90 comes back as the success intent's
        // agingDays extra, and "02" as the user's stored vip type.
        store.addExchangeCode("SILVER90A", "02", 90);
        code.setText("SILVER90A");
        button.performClick();
        TestSupport.settle();
        // A successful redemption finishes this screen and starts PaySuccessActivity, which
        // nextStarted() then pops from the started-activity queue.
        assertTrue(activity.isFinishing());
        Intent success = PayFlows.nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(90, success.getIntExtra("agingDays", 0));
        assertEquals("白银", success.getStringExtra("vipProductLevelText"));
        assertEquals("02", store.vipType(store.userByPhone("13911000051")));

        // A new activity is needed because the first one finished. The same code is now refused by
        // the server, and the message appears in the fragment tagged "SimpleDialog" with the
        // "know" button.
        ExchangeActivity again = open();
        ((EditText) again.findViewById(R.id.tv_exchange_print)).setText("SILVER90A");
        again.findViewById(R.id.tv_button).performClick();
        TestSupport.settle();
        View dialog = again.getSupportFragmentManager().findFragmentByTag("SimpleDialog").getView();
        assertEquals("该兑换码已被使用", text(dialog, R.id.tv_message));
        assertEquals(again.getString(R.string.know), text(dialog, R.id.tv_positive));
    }
}
