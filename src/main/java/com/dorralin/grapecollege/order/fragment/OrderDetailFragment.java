/*
 * Shows an order detail screen. initData requests the order by the id in the fragment's arguments,
 * and the result comes back through updateUi. updateUi packs the fragment, the order and a
 * JoinPoint into an OrderDetailUpdateClosure and hands it to ThreadAspect. When that closure runs,
 * it calls showOrderNumber, which toasts the order number.
 */
package com.dorralin.grapecollege.order.fragment;

import android.os.Bundle;

import app.response.OrderDetail;
import app.order.presenter.OrderDetailPresenter;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

public class OrderDetailFragment extends QsFragment<OrderDetailPresenter>{
    private static JoinPoint.StaticPart updateUiStaticPart = null;

    static {
        initJoinPoints();
    }

    /**
     * 创建 updateUi 切点的静态信息
     */
    private static void initJoinPoints() {
        // Built once when the class loads; makeJP in updateUi reuses this StaticPart on every
        // call.
        Factory factory = new Factory("OrderDetailFragment.java", OrderDetailFragment.class);
        updateUiStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateUi", "com.dorralin.grapecollege.order.fragment.OrderDetailFragment",
                "com.dorralin.grapecollege.common.http.model.resp.ModelOrderInfo", "orderInfo", "", "void"), 38);
    }

    public static OrderDetailFragment newInstance(Bundle bundle) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        // initData reads the order id from the arguments, so callers should pass a bundle holding
        // "bundle_key_order_id".
        if (null != bundle) fragment.setArguments(bundle);
        return fragment;
    }

    @Override public int layoutId() {
        return  R.layout.fragment_order_detail;
    }

    @Override public void initData(Bundle savedInstanceState) {
        String orderId=getArguments().getString("bundle_key_order_id");
        getPresenter().requestOrderInfo(orderId);
    }

    static final void showOrderNumber(OrderDetailFragment fragment, OrderDetail orderInfo, JoinPoint joinPoint) {
        // A null order shows no toast.
        if (orderInfo != null) {
            QsToast.show("订单号："+orderInfo.orderNo);
        }
    }

    /**
     * 交给切面在主线程执行 showOrderNumber
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateUi(OrderDetail orderInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateUiStaticPart, this, this, orderInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order matters: OrderDetailUpdateClosure.run casts index 0 to the fragment, 1 to the
            // order and 2 to the JoinPoint.
            Object[] args = {this, orderInfo, joinPoint};
            aspect.onMainExecutor(new OrderDetailUpdateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 不经包装地重新抛出异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time, and the original throwable,
        // checked or not, leaves unchanged. The RuntimeException return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }

}
