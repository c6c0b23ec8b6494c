/*
 * Wraps a LoginFragment and its join point so ThreadAspect can run the body of loginGoTo; run
 * ignores its args and uses the stored state.
 */
package com.dorralin.grapecollege.account.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginGoToClosure extends AroundClosure {
    public LoginGoToClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginFragment.gotoMaterialChoose((LoginFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
