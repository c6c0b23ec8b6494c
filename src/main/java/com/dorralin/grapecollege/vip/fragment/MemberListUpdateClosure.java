package com.dorralin.grapecollege.vip.fragment;

import app.response.OnSalesResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets an AspectJ around advice proceed into MemberListFragment.applyPriceList with the fragment,
 * the sales response and the join point from its state; proceed's own args are ignored.
 */
public class MemberListUpdateClosure extends AroundClosure {
    public MemberListUpdateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {fragment, response, join point}, as updatePriceList builds it.
        Object[] state = this.state;
        MemberListFragment.applyPriceList((MemberListFragment) state[0], (OnSalesResponse) state[1], (JoinPoint) state[2]);
        return null;
    }
}
