/*
 * Shared helpers for the membership, order and payment tests. The buy and redeem helpers call the
 * app's API interfaces through QsHelper's HTTP helper and use the returned response directly. They
 * act as whichever user Sessions.login last made current, so they must run after it. The view
 * helpers read Robolectric's record of started activities and toasts, and lay out lists so their
 * rows exist. Reading a started activity consumes it, so successive reads walk through the
 * activities in start order.
 */
package com.dorralin.grapecollege.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.TestSupport;
import com.garletix.qsbase.common.utils.QsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.api.OrderApi;
import app.api.UserApi;
import app.request.CodeRequest;
import app.request.CourseBatchRequest;
import app.request.ProductRequest;

/**
 * Orders, codes and screens for the membership and payment tests, through the app's own API
 * interfaces as the logged-in user.
 */
public final class PayFlows {
    private PayFlows() {
    }

    /** POST /order/buyVIP: the new order's number. */
    public static String buyVip(String productId) {
        ProductRequest request = new ProductRequest();
        request.productId = productId;
        // The call returns the parsed response, whose orderNo identifies the new order.
        return QsHelper.getInstance().getHttpHelper().create(OrderApi.class).buyVip(request).orderNo;
    }

    /** POST /order/buyCourse for one course: the new order's number. */
    public static String buyCourse(String courseId) {
        CourseBatchRequest.CourseItem item = new CourseBatchRequest.CourseItem();
        item.courseId = courseId;
        CourseBatchRequest request = new CourseBatchRequest();
        // The request takes a list of courses, here holding exactly one.
        request.courses = new ArrayList<>();
        request.courses.add(item);
        return QsHelper.getInstance().getHttpHelper().create(OrderApi.class).buyCourse(request).orderNo;
    }

    /** POST /user/exchange. */
    public static void redeem(String code, String vipType, int days) {
        // Registers the code in the server store first, with its vipType and days, so the exchange
        // call below finds it.
        TestSupport.server().store().addExchangeCode(code, vipType, days);
        CodeRequest request = new CodeRequest();
        request.code = code;
        QsHelper.getInstance().getHttpHelper().create(UserApi.class).exchange(request);
    }

    /** The next activity started and not yet read, or null. */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so repeated calls step through the
        // started activities in order.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextStartedClass() {
        Intent intent = nextStarted();
        // Null once no started activity is left unread. Otherwise the class name from the intent's
        // component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Every activity started and not yet read, by class name. */
    public static List<String> startedClasses() {
        List<String> names = new ArrayList<>();
        // Drains the queue. Afterwards nextStarted returns null until another activity starts.
        for (String name; (name = nextStartedClass()) != null; ) names.add(name);
        return names;
    }

    public static String toast() {
        // Returns only the most recent toast's text; earlier toasts are not returned.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out at a phone's width (nothing draws here), so its rows are bound. */
    public static void layout(View list) {
        // Measured at exactly 1080 by 4000, so several rows fit and lower positions get bound view
        // holders too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    public static String text(View root, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
