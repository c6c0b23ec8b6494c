/*
 * Closure that takes the presenter, the order id string and the join point from its state array
 * and calls OrderDetailPresenter.fetchOrderInfo, returning null.
 */
package app.order.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestOrderInfoRunner extends AroundClosure {

    public RequestOrderInfoRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OrderDetailPresenter.fetchOrderInfo((OrderDetailPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
