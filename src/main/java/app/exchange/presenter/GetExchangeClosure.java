/*
 * Deferred call to ExchangeActivityPresenter.doGetExchange: run casts the captured presenter, code
 * string and join point back to their types and passes them on.
 */
package app.exchange.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetExchangeClosure extends AroundClosure {
    public GetExchangeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {presenter, code, join point}, as getExchange builds it.
        Object[] state = this.state;
        ExchangeActivityPresenter.doGetExchange((ExchangeActivityPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        // Always null to the caller.
        return null;
    }
}
