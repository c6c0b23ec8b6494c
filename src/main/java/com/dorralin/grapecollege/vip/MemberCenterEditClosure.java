package com.dorralin.grapecollege.vip;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class MemberCenterEditClosure extends AroundClosure {

    public MemberCenterEditClosure(Object[] vat) {
        super(vat);
    }

    @Override
    public Object run(Object[] object) {
        // state must be {MemberCenterActivity, JoinPoint} in that order, as a() builds it.
        Object[] state = this.state;
        MemberCenterActivity.navigateToExchange((MemberCenterActivity) state[0], (JoinPoint)state[1]);
        return null;
    }
}
