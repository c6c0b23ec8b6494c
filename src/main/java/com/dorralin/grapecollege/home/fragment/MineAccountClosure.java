/*
 * Around-closure whose run ignores its argument and passes the fragment, LoginResponse.UserInfo
 * and JoinPoint from state slots 0 to 2 to MineFragment.updateUserInfo.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.LoginResponse;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineAccountClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        MineFragment.updateUserInfo((MineFragment) state[0], (LoginResponse.UserInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
    public MineAccountClosure(Object[] arr) { super(arr); }
}
