/*
 * Closure that the thread aspect runs to build the home tabs: run casts its state back to the
 * fragment and the join point, calls setupPagers and returns null.
 */
package com.dorralin.grapecollege.home.hometext;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class InitViewPagersJoinPoint extends AroundClosure {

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
