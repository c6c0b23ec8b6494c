/*
 * Deferred call to MemberListPresenter.doCreateOrder: run casts the captured presenter, product id
 * string and join point back and passes them on.
 */
package app.member.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateOrderClosure extends AroundClosure {
    public CreateOrderClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {presenter, product id, join point}, as createOrder builds it.
        Object[] state = this.state;
        MemberListPresenter.doCreateOrder((MemberListPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        // Always null to the caller.
        return null;
    }
}
