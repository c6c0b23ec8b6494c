/*
 * Shows a bottom-anchored payment dialog for one course, but only after the server has created an
 * order for it. setCourseInfo stores the course id, price and title, then calls createCourseOrder.
 * That call builds a join point and hands a closure to ThreadAspect's HTTP executor.
 * doCreateCourseOrder posts a one-item CourseBatchRequest and, on a non-null result, calls
 * setCourseOrder, which goes through the main executor. doSetCourseOrder stores the order number
 * and commits the dialog. The two channel rows then pick WeChat Pay or Alipay, and the buy button
 * starts PayManager with the stored order number.
 */
package com.dorralin.grapecollege.common.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import app.api.OrderApi;
import app.pay.PayManager;
import app.pay2.PayChannel;
import app.request.CourseBatchRequest;
import app.response.OrderNoResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends QsDialogFragment implements View.OnClickListener {
    /**
     * Join-point descriptors are built once in the static initializer and reused by every
     * Factory.makeJP call below. The signature strings give the method name, declaring class,
     * parameter types and names, and the void return type.
     */
    private static JoinPoint.StaticPart createCourseOrderPart = null;
    private static JoinPoint.StaticPart setCourseOrderPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PayDialog.java", PayDialog.class);
        createCourseOrderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createCourseOrder", "com.dorralin.grapecollege.common.dialog.PayDialog", "", "", "", "void"), 84);
        setCourseOrderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setCourseOrder", "com.dorralin.grapecollege.common.dialog.PayDialog", "app.response.OrderNoResult", "model", "", "void"), 110);
    }

    private TextView  amountView;
    private TextView  titleView;
    private CheckBox  wechatCheckBox;
    private CheckBox  aliCheckBox;
    /**
     * Stays WeChat Pay unless the user taps the Alipay row.
     */
    private PayChannel payType = PayChannel.WECHATPAY;
    private String     orderNo;
    private String courseId;

    public void setOrderNo(String s) {
        orderNo = s;
    }

    @Override protected int getDialogTheme() {
        return R.style.GC_Dialog_BottomTop;
    }

    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        // Both TextViews are filled from price and courseTitle while the view is built, so
        // setCourseInfo must already have run.
        View dialogView = inflater.inflate(R.layout.dialog_pay, null);
        initViews(dialogView);
        return dialogView;
    }

    @Override protected void setAttribute(WindowManager.LayoutParams attributes) {
        // Pins the dialog to the bottom edge, spanning the full width, with height sized to its
        // content.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initViews(View view) {
        view.findViewById(R.id.vg_wechat).setOnClickListener(this);
        view.findViewById(R.id.vg_ali).setOnClickListener(this);

        view.findViewById(R.id.tv_buy).setOnClickListener(this);
        view.findViewById(R.id.tv_learnmore).setOnClickListener(this);

        aliCheckBox = (CheckBox) view.findViewById(R.id.cb_alipay);
        wechatCheckBox = (CheckBox) view.findViewById(R.id.cb_weixin);

        amountView = (TextView) view.findViewById(R.id.tv_orderInfo_amount);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        // For example, a price of "99" is shown as "¥99". The text is set only here, so later
        // price changes do not show.
        amountView.setText("¥" + price);
        titleView.setText(courseTitle);
    }


    /** 下单*/
    @ThreadPoint(ThreadType.HTTP) public void createCourseOrder() {
        try {
            JoinPoint joinPoint = Factory.makeJP(createCourseOrderPart, this, this);
            // Any Throwable, checked ones included, is rethrown unchanged through sneakyThrow
            // rather than wrapped.
            ThreadAspect.aspectOf().onHttpExecutor(new CreateCourseOrderClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a request with exactly one CourseItem from the dialog's fields. For example, courseId
     * "c1" and price "99" give courses = [{c1, 99}]. A null result ends the flow, so the dialog is
     * never committed.
     */
    static final void doCreateCourseOrder(PayDialog dialog, JoinPoint joinPoint) {
        OrderApi helper = QsHelper.getInstance().getHttpHelper().create(OrderApi.class);
        List<CourseBatchRequest.CourseItem> list = new ArrayList<>();
        CourseBatchRequest.CourseItem item= new CourseBatchRequest.CourseItem();

        item.courseId = dialog.courseId;
        item.price = dialog.price;

        list.add(item);

        CourseBatchRequest request = new CourseBatchRequest();
        request.courses = list;

        // buyCourse returns its result directly instead of through a callback, so this must run
        // off the main thread. That is why createCourseOrder is marked ThreadType.HTTP.
        OrderNoResult result = helper.buyCourse(request);
        if (result != null) {
            dialog.setCourseOrder(result);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setCourseOrder(OrderNoResult model) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setCourseOrderPart, this, this, model);
            // Routed to the main executor because committing a fragment touches the UI.
            ThreadAspect.aspectOf().onMainExecutor(new SetCourseOrderClosure(new Object[]{this, model, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void doSetCourseOrder(PayDialog dialog, OrderNoResult model, JoinPoint joinPoint) {
        // The order number is stored before the commit, so it is already set when the buy button
        // can be tapped.
        dialog.setOrderNo(model.orderNo);
        QsHelper.getInstance().commitDialogFragment(dialog);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The two rows act as a radio pair: each one checks its own box, clears the other and
            // records the channel.
            case R.id.vg_wechat:
                wechatCheckBox.setChecked(true);
                aliCheckBox.setChecked(false);
                payType = PayChannel.WECHATPAY;
                break;

            case R.id.vg_ali:
                wechatCheckBox.setChecked(false);
                aliCheckBox.setChecked(true);
                payType = PayChannel.ALIPAY;
                break;

            case R.id.tv_buy:
                // Both branches make the same call, with payType passed through as the channel.
                switch (payType) {
                    case WECHATPAY:
                        PayManager.getInstance().pay(QsHelper.getInstance().getScreenHelper().currentActivity(), orderNo, payType).start();
                        break;

                    case ALIPAY:
                        PayManager.getInstance().pay(QsHelper.getInstance().getScreenHelper().currentActivity(), orderNo, payType).start();
                        break;
                }
                // Dismissing with state loss allowed avoids an exception if the activity state has
                // already been saved.
                dismissAllowingStateLoss();
                break;

            case R.id.tv_learnmore:
                // Opens the member centre on top; this dialog is not dismissed.
                getActivity().startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                break;
        }
    }

    private String courseTitle;
    private String price;

    /**
     * Entry point for a purchase. It fires the order request at once, and the dialog appears only
     * when an order number comes back.
     */
    public void setCourseInfo(String courseId, final String price, final String title) {
        this.price = price;
        this.courseTitle = title;
        this.courseId = courseId;
        createCourseOrder();
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type exists only so callers can write "throw sneakyThrow(...)". The
     * method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
