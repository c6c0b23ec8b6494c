/*
 * Around-closure whose run ignores its argument and calls MineFragment.callPhone with the fragment
 * and JoinPoint held in state slots 0 and 1.
 */
package com.dorralin.grapecollege.home.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineRefreshClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        MineFragment.callPhone((MineFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
    public MineRefreshClosure(Object[] arr) { super(arr); }
}
