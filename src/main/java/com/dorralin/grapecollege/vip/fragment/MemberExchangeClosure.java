package com.dorralin.grapecollege.vip.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets an AspectJ around advice proceed into MemberViewPagerFragment.navigateToExchange with the
 * fragment and join point from its state; proceed's args are ignored.
 */
public class MemberExchangeClosure extends AroundClosure {
    public MemberExchangeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {fragment, join point}, as exchangeWithLogin builds it.
        Object[] state = this.state;
        MemberViewPagerFragment.navigateToExchange((MemberViewPagerFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
