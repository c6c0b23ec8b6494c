/*
 * A presenter that loads order details and fetches WeChat or Alipay pay parameters for its
 * fragment, handing the network work to the thread aspect's HTTP executor. Each public method
 * wraps itself, its string argument and a join point into a closure and passes that closure to the
 * executor; the closure's run then calls the matching static Internal method. Those bodies create
 * the shared OrderApi on first use, call it, and pass the result to the view only when
 * checkResponse accepts it. The static initializer builds the join point static parts before any
 * public method can run.
 */
package app.pay.vip;

import com.dorralin.grapecollege.pay.fragment.VipPayFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.OrderApi;
import app.pay.constant.PayConstants;
import app.request.PayRequest;
import app.response.ModelWEPayParameters;
import app.response.OrderDetail;
import app.response.UrlResponse;
import presenter.grape.GrapeCollegePresenter;

public class VipPayPresenter extends GrapeCollegePresenter<VipPayFragment> {
    /**
     * Created by whichever request body runs first and reused by the others.
     */
    private OrderApi api;

    static {
        // This block runs before the field declarations below, but those fields have no
        // initializers, so the values it assigns are kept.
        createJoinPoints();
    }

    private static JoinPoint.StaticPart requestPayInfoPoint;
    private static JoinPoint.StaticPart requestOrderDetailPoint;
    private static JoinPoint.StaticPart wechatParamsPoint;
    private static JoinPoint.StaticPart alipayParamsPoint;

    private static void createJoinPoints() {
        // Each static part describes one public method's execution; the join point made from it
        // travels through the closure to the Internal body.
        Factory factory = new Factory("VipPayPresenter.java", VipPayPresenter.class);
        requestPayInfoPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestPayInfo", "com.dorralin.grapecollege.pay.presenter.VipPayPresenter", "java.lang.String", "orderId", "", "void"), 24);
        requestOrderDetailPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestMyOrderDetail", "com.dorralin.grapecollege.pay.presenter.VipPayPresenter", "java.lang.String", "orderNumber", "", "void"), 30);
        wechatParamsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWEPAYarameters", "com.dorralin.grapecollege.pay.presenter.VipPayPresenter", "java.lang.String", "orderNumber", "", "void"), 40);
        alipayParamsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getALPAYParameters", "com.dorralin.grapecollege.pay.presenter.VipPayPresenter", "java.lang.String", "orderNumber", "", "void"), 50);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestPayInfo(String orderId) {
        try {
            // makeJP binds this static part to this presenter as both this and target, with the
            // order id as the argument.
            JoinPoint joinPoint = Factory.makeJP(requestPayInfoPoint, this, this, orderId);
            // The state array order, presenter then id then join point, must match the casts in
            // the closure's run method.
            ThreadAspect.aspectOf().onHttpExecutor(new RequestPayInfoClosure(new Object[]{this, orderId, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    final static void requestPayInfoInternal(VipPayPresenter vipPayPresenter, String orderId, JoinPoint joinPoint) {
        // Only switches the view to its content state.
        vipPayPresenter.getView().showContent();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMyOrderDetail(String orderNumber) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestOrderDetailPoint, this, this, orderNumber);
            ThreadAspect.aspectOf().onHttpExecutor(new RequestOrderDetailClosure(new Object[]{this, orderNumber, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    final static void requestOrderDetailInternal(VipPayPresenter vipPayPresenter, String orderNumber, JoinPoint joinPoint) {
        // The same lazy creation appears in each request body, so whichever runs first builds the
        // api that all of them share.
        if (vipPayPresenter.api == null)
            vipPayPresenter.api = vipPayPresenter.createHttpRequest(OrderApi.class);
        OrderDetail orderDetail = vipPayPresenter.api.getOrder(orderNumber);
        // When checkResponse rejects the detail, nothing is passed to the view.
        if (vipPayPresenter.checkResponse(orderDetail)) {
            vipPayPresenter.getView().setOrderInfo(orderDetail);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getWEPAYarameters(String orderNumber) {
        try {
            JoinPoint joinPoint = Factory.makeJP(wechatParamsPoint, this, this, orderNumber);
            ThreadAspect.aspectOf().onHttpExecutor(new GetWechatParametersClosure(new Object[]{this, orderNumber, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    final static void getWechatParametersInternal(VipPayPresenter vipPayPresenter, String orderNumber, JoinPoint joinPoint) {
        if (vipPayPresenter.api == null)
            vipPayPresenter.api = vipPayPresenter.createHttpRequest(OrderApi.class);
        PayRequest payRequest = new PayRequest();
        // The channel constant goes into the request body, while the order number is passed
        // separately to the api call.
        payRequest.payChannel = PayConstants.CHANNEL_WEPAY;
        ModelWEPayParameters modelWEPayParameters = vipPayPresenter.api.payWithWechat(payRequest, orderNumber);
        if (vipPayPresenter.checkResponse(modelWEPayParameters)) {
            vipPayPresenter.getView().setPayParameters(modelWEPayParameters);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getALPAYParameters(String orderNumber) {
        try {
            JoinPoint joinPoint = Factory.makeJP(alipayParamsPoint, this, this, orderNumber);
            ThreadAspect.aspectOf().onHttpExecutor(new GetAlipayParametersClosure(new Object[]{this, orderNumber, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    final static void getAlipayParametersInternal(VipPayPresenter vipPayPresenter, String orderNumber, JoinPoint joinPoint) {
        if (vipPayPresenter.api == null)
            vipPayPresenter.api = vipPayPresenter.createHttpRequest(OrderApi.class);
        PayRequest payRequest = new PayRequest();
        payRequest.payChannel = PayConstants.CHANNEL_ALIPAY;
        // Alipay returns a UrlResponse rather than a parameter model, so the view receives it
        // through a separate setPayParameters overload.
        UrlResponse urlResponse = vipPayPresenter.api.payWithAlipay(payRequest, orderNumber);
        if (vipPayPresenter.checkResponse(urlResponse)) {
            vipPayPresenter.getView().setPayParameters(urlResponse);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type is never produced and only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
