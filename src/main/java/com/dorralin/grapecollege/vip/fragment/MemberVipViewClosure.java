package com.dorralin.grapecollege.vip.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets an AspectJ around advice proceed into MemberViewPagerFragment.showVipViewData with the
 * fragment and join point from its state; proceed's args are ignored.
 */
public class MemberVipViewClosure extends AroundClosure {
    public MemberVipViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {fragment, join point}, as updataVipViewData builds it.
        Object[] state = this.state;
        MemberViewPagerFragment.showVipViewData((MemberViewPagerFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
