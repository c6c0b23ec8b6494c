/*
 * Lets an AspectJ around advice proceed into UserInfoFragment.fillUserInfo with the fragment and
 * join point from its state; proceed's args are ignored.
 */
package com.dorralin.grapecollege.user.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for UserInfoFragment.updateView. Its state holds fragment and join point, in that order.
 */
public class UpdateViewClosure extends AroundClosure {
    public UpdateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoFragment.fillUserInfo((UserInfoFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
