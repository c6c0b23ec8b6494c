package com.dorralin.grapecollege.account.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginGoToClosure extends AroundClosure {
    public LoginGoToClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] self = this.state;
        LoginFragment.gotoMaterialChoose((LoginFragment) self[0], (JoinPoint) self[1]);
        return null;
    }
}
