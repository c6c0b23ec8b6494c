/*
 * Carries the deferred Alipay parameter request for the thread aspect: run ignores its args,
 * unpacks presenter, order number and join point from state in that order, and returns null.
 */
package app.pay.vip;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetAlipayParametersClosure extends AroundClosure {
    public GetAlipayParametersClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VipPayPresenter.getAlipayParametersInternal((VipPayPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
