/*
 * Closure that takes the presenter, the boxed loading-more flag (unboxed with
 * Conversions.booleanValue) and the join point, and calls MyOrderListPresenter.fetchOrderPage with
 * them; it returns null.
 */
package app.order.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetMyOrderInfoRunner extends AroundClosure {

    public GetMyOrderInfoRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyOrderListPresenter.fetchOrderPage((MyOrderListPresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
