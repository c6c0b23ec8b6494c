package com.dorralin.grapecollege.home.hometext;

import closure.Closure;
import joinpoint.JoinPoint;

/**
 * Closure that runs setupPagers. Its state holds the fragment, then the join point.
 */
public class InitViewPagersJoinPoint extends Closure {

    public InitViewPagersJoinPoint(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TViewPagerMineFragment.setupPagers((TViewPagerMineFragment)state[0],(JoinPoint)state[1]);
        return null;
    }
}
