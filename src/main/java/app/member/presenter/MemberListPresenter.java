/*
 * Loads the on-sale member products for a tab, and places a member order that leads on to payment.
 * requestData and createOrder each build a JoinPoint and hand a closure holding the presenter, the
 * argument and that join point to ThreadAspect, on its single-work executor and its HTTP executor
 * respectively. The static do* methods take the presenter explicitly and carry the actual work.
 * Both paths share the lazily created memberApi field, so whichever runs first decides how it is
 * built.
 */
package app.member.presenter;

import android.os.Bundle;

import com.dorralin.grapecollege.pay.PayActivity;
import com.dorralin.grapecollege.vip.fragment.MemberListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.api.OrderApi;
import app.base.BaseRequest;
import app.member.constants.MemberConstants;
import app.request.ProductRequest;
import app.response.OnSalesResponse;
import app.response.OrderNoResult;
import app.util.ItemWrapper;
import presenter.grape.GrapeCollegePresenter;

public class MemberListPresenter extends GrapeCollegePresenter<MemberListFragment> {
    private static final String TAG              = "MemberListPresenter";
    private static final String PRODUCT_LIST_TAG = "http_product_list";

    /**
     * Static join-point descriptors built once in the static initializer. They are reused for
     * every call, so they must exist before requestData or createOrder runs.
     */
    private static JoinPoint.StaticPart requestDataPart = null;
    private static JoinPoint.StaticPart createOrderPart = null;

    /**
     * Created on first use by loadProductList, without a tag, or by doCreateOrder, with TAG, and
     * then kept for the presenter's lifetime.
     */
    private OrderApi memberApi;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MemberListPresenter.java", MemberListPresenter.class);
        requestDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestData", "app.member.presenter.MemberListPresenter", "int", "state", "", "void"), 29);
        createOrderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createOrder", "app.member.presenter.MemberListPresenter", "java.lang.String", "productId", "", "void"), 68);
    }

    @ThreadPoint(ThreadType.SINGLE_WORK) public void requestData(int state) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestDataPart, this, this, Conversions.intObject(state));
            // The closure array order, presenter, boxed state and then join point, is the layout
            // the closure is constructed with; changing it breaks the hand-off.
            ThreadAspect.aspectOf().onSingleWorkExecutor(new RequestDataClosure(new Object[]{this, Conversions.intObject(state), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable unchanged, checked ones included, without declaring or
            // wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Takes the presenter as an explicit argument, forwards only the state and ignores the join
     * point.
     */
    static final void doRequestData(MemberListPresenter presenter, int state, JoinPoint joinPoint) {
        presenter.loadProductList(state);
    }

    private void loadProductList(int state) {
        if (memberApi == null) memberApi = createHttpRequest(OrderApi.class);
        OnSalesResponse response = memberApi.getVipItems(new BaseRequest());
        // Nothing reaches the view when the response fails checkResponse or carries no onSales
        // list. A state other than the two constants also falls through the switch silently.
        if (checkResponse(response) && response.onSales != null) {
            switch (state) {
                case MemberConstants.STATE_FIRST:
                    if (response.onSales.size() > 0) {
                        // The first tab shows vipItems of group 0, wrapped as selectable items.
                        getView().setData(ItemWrapper.wrapList(response.onSales.get(0).vipItems));
                    }
                    if (response.onSales.size() > 0) {
                        getView().updatePriceList(response);
                    }
                    break;
                case MemberConstants.STATE_SECOND:
                    // This needs at least two groups. With onSales of size 1, the list is left
                    // unchanged, but the price list below is still refreshed.
                    if (response.onSales.size() > 1) {
                        getView().setData(ItemWrapper.wrapList(response.onSales.get(1).vipItems));
                    }
                    if (response.onSales.size() > 0) {
                        getView().updatePriceList(response);
                    }
                    break;
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP) public void createOrder(String productId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(createOrderPart, this, this, productId);
            // This call goes to the HTTP executor, not the single-work one used by requestData.
            ThreadAspect.aspectOf().onHttpExecutor(new CreateOrderClosure(new Object[]{this, productId, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void doCreateOrder(MemberListPresenter presenter, String productId, JoinPoint joinPoint) {
        if (presenter.memberApi == null) presenter.memberApi = presenter.createHttpRequest(OrderApi.class, TAG);
        ProductRequest productRequest = new ProductRequest();
        productRequest.productId = productId;
        OrderNoResult response = presenter.memberApi.buyVip(productRequest);
        // loadingClose runs only when the response passes checkResponse, so a failed response
        // leaves any loading indicator to be handled elsewhere.
        if (presenter.checkResponse(response)) {
            presenter.getView().loadingClose();
            // A code of "400" shows the server message as a toast. Any other code, null included,
            // opens PayActivity with the order number under "key_order_id".
            if (response.code != null && response.code.equals("400")) {
                QsToast.show(response.message);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", response.orderNo);
                presenter.getView().intent2Activity(PayActivity.class, bundle);
            }

        }
    }

    /**
     * The generic throws T lets a checked Throwable escape as if it were unchecked. The
     * RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
     * sees the method end there, although no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
