/*
 * Lets an aspect run TViewPagerMineFragment.showSplashProgress later; the progress travels boxed
 * in the state array, and run unboxes it with Conversions.intValue before the call.
 */
package com.dorralin.grapecollege.home.hometext;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

/**
 * Closure that runs showSplashProgress. Its state holds the fragment, the boxed progress, then the
 * join point.
 */
public class SplashProgressClosure extends AroundClosure {

    public SplashProgressClosure(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TViewPagerMineFragment.showSplashProgress((TViewPagerMineFragment)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
