/*
 * Closure that the permission aspect runs to reach the fragment's initData body: run casts its
 * state back to the fragment, the bundle and the join point, in that order, calls proceedInitData
 * and returns null.
 */
package com.dorralin.grapecollege.home.hometext;

import android.os.Bundle;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class InitDataJoinPoint extends AroundClosure {

    public InitDataJoinPoint(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TViewPagerMineFragment.proceedInitData((TViewPagerMineFragment)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
