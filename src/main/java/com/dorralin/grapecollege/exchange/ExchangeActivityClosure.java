/*
 * Holds the activity, exchange result and join point captured by ThreadAspect, and when run is
 * invoked passes them to ExchangeActivity.handleExchangeResult and returns null.
 */
package com.dorralin.grapecollege.exchange;

import app.response.VipStatusResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExchangeActivityClosure extends AroundClosure {
    public ExchangeActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ExchangeActivity.handleExchangeResult((ExchangeActivity) state[0], (VipStatusResult) state[1], (JoinPoint) state[2]);
        return null;
    }
}
