/*
 * Carries the deferred order-detail request for the thread aspect: run ignores its args, unpacks
 * presenter, order number and join point from state in that order, and returns null.
 */
package app.pay.vip;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestOrderDetailClosure extends AroundClosure {

    public RequestOrderDetailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VipPayPresenter.requestOrderDetailInternal((VipPayPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
