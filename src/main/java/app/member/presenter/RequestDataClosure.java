/*
 * Deferred call to MemberListPresenter.doRequestData, rebuilt from the captured state when run.
 */
package app.member.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RequestDataClosure extends AroundClosure {
    public RequestDataClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {presenter, boxed state, join point}, as requestData builds it.
        Object[] state = this.state;
        // The int was stored boxed in the Object array; Conversions.intValue unboxes it before the
        // call.
        MemberListPresenter.doRequestData((MemberListPresenter) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
