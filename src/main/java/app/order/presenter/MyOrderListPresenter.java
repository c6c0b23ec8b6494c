/*
 * Presenter for MyOrderListFragment that loads the order list one page at a time. getMyOrderInfo
 * packs itself, the boxed flag and a join point into a GetMyOrderInfoRunner and hands it to
 * ThreadAspect.onHttpExecutor. The runner calls fetchOrderPage, which either refreshes from page 1
 * or appends the next page. pageIndex and the lazily created OrderApi are instance state that
 * every such call shares.
 */
package app.order.presenter;

import com.dorralin.grapecollege.order.fragment.MyOrderListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.api.OrderApi;
import app.base.BaseRequest;
import app.response.OrderListResult;
import presenter.grape.GrapeCollegePresenter;

public class MyOrderListPresenter extends GrapeCollegePresenter<MyOrderListFragment> {
    private static JoinPoint.StaticPart getMyOrderInfoPart = null;

    /**
     * Created on the first fetch and reused afterwards.
     */
    private OrderApi orderRequest;
    /**
     * Next page to request: it starts at 0, becomes 2 after a successful refresh, and goes up by
     * one after each successful load-more.
     */
    private int pageIndex;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyOrderListPresenter.java", MyOrderListPresenter.class);
        getMyOrderInfoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getMyOrderInfo", "com.dorralin.grapecollege.order.presenter.MyOrderListPresenter", "boolean",
                "isLoadingMore", "", "void"), 22);
    }

    static final void fetchOrderPage(MyOrderListPresenter presenter, boolean isLoadingMore, JoinPoint joinPoint) {
        if (presenter.orderRequest == null) {
            presenter.orderRequest = presenter.createHttpRequest(OrderApi.class);
        }
        BaseRequest baseRequest = new BaseRequest();
        // Load-more needs a prior successful refresh, because pageIndex is 0 before any fetch and
        // stays 1 after a failed refresh, and both cases return early. Example: after a refresh
        // pageIndex is 2, so the call asks for page 2 and on success moves to 3.
        if (isLoadingMore) {
            if (presenter.pageIndex < 2) {
                return;
            }
            baseRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            OrderListResult listResult = presenter.orderRequest.queryOrders(baseRequest);
            if (presenter.checkResponse(listResult)) {
                presenter.pageIndex++;
                presenter.getView().addData(listResult.orders);
                presenter.paging(listResult);
            }
        } else {
            // A refresh always restarts at page 1; if it fails, pageIndex stays 1 and setData is
            // not called.
            presenter.pageIndex = 1;
            baseRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            OrderListResult listResult = presenter.orderRequest.queryOrders(baseRequest);
            if (presenter.checkResponse(listResult)) {
                presenter.pageIndex = 2;
                presenter.getView().setData(listResult.orders);
                presenter.paging(listResult);
            }
        }
    }

    // The request body runs on the HTTP executor through ThreadAspect.
    @ThreadPoint(ThreadType.HTTP)
    public void getMyOrderInfo(boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(getMyOrderInfoPart, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new GetMyOrderInfoRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
