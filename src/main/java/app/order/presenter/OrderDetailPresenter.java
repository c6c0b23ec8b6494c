/*
 * Presenter for OrderDetailFragment that fetches one order by its id and shows it.
 * requestOrderInfo builds a join point that carries orderId as its argument and packs the
 * presenter, orderId and join point into a RequestOrderInfoRunner. It hands that runner to
 * ThreadAspect.onHttpExecutor. The runner calls fetchOrderInfo, which queries OrderApi.getOrder
 * and calls updateUi only when checkResponse accepts the result.
 */
package app.order.presenter;

import com.dorralin.grapecollege.order.fragment.OrderDetailFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.OrderApi;
import app.response.OrderDetail;
import presenter.grape.GrapeCollegePresenter;

public class OrderDetailPresenter extends GrapeCollegePresenter<OrderDetailFragment> {
    private static JoinPoint.StaticPart requestOrderInfoPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OrderDetailPresenter.java", OrderDetailPresenter.class);
        requestOrderInfoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestOrderInfo", "com.dorralin.grapecollege.order.presenter.OrderDetailPresenter",
                "java.lang.String", "orderId", "", "void"), 19);
    }

    static final void fetchOrderInfo(OrderDetailPresenter presenter, String orderId, JoinPoint joinPoint) {
        // createHttpRequest is called on every fetch; this presenter keeps no API field.
        OrderApi request = presenter.createHttpRequest(OrderApi.class);
        OrderDetail orderDetail = request.getOrder(orderId);
        if (presenter.checkResponse(orderDetail)) {
            presenter.getView().updateUi(orderDetail);
        }
    }

    // The request body runs on the HTTP executor through ThreadAspect.
    @ThreadPoint(ThreadType.HTTP)
    public void requestOrderInfo(String orderId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestOrderInfoPart, this, this, orderId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The slot order, presenter, orderId, then join point, must match the casts in
            // RequestOrderInfoRunner.run.
            Object[] state = {this, orderId, joinPoint};
            aspect.onHttpExecutor(new RequestOrderInfoRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the original Throwable unchecked; the return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
