/*
 * Around-closure built by SynchronizationFragment.updateHeader; run ignores its argument and calls
 * applyHomeData with the fragment, HomePageData and JoinPoint from state slots 0 to 2.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.HomePageData;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SynchronizationHomeDataClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        SynchronizationFragment.applyHomeData((SynchronizationFragment) state[0], (HomePageData) state[1], (JoinPoint) state[2]);
        return null;
    }
    public SynchronizationHomeDataClosure(Object[] arr) { super(arr); }
}
