package com.dorralin.grapecollege.vip;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class MemberCenterEditClosure extends AroundClosure {

    public MemberCenterEditClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // state must be {MemberCenterActivity, JoinPoint} in that order, as exchangeWithLogin()
        // builds it.
        Object[] state = this.state;
        MemberCenterActivity.navigateToExchange((MemberCenterActivity) state[0], (JoinPoint)state[1]);
        return null;
    }
}
