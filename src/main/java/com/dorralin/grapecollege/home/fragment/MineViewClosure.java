/*
 * Around-closure whose run ignores its argument and passes the fragment, clicked View and
 * JoinPoint from state slots 0 to 2 to MineFragment.handleViewClick.
 */
package com.dorralin.grapecollege.home.fragment;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineViewClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        MineFragment.handleViewClick((MineFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
    public MineViewClosure(Object[] arr) { super(arr); }
}
