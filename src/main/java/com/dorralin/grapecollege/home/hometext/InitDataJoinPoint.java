package com.dorralin.grapecollege.home.hometext;

import android.os.Bundle;

import closure.Closure;
import joinpoint.JoinPoint;

/**
 * Closure that runs proceedInitData. Its state holds the fragment, the bundle and the join point,
 * in that order.
 */
public class InitDataJoinPoint extends Closure {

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
