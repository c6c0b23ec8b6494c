/*
 * Around-closure whose run ignores its argument and passes the fragment, HomePageData and
 * JoinPoint from state slots 0 to 2 to GaoKaoFragment.renderOperation.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.HomePageData;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GaoKaoHomeDataClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        GaoKaoFragment.renderOperation((GaoKaoFragment) state[0], (HomePageData) state[1], (JoinPoint) state[2]);
        return null;
    }
    public GaoKaoHomeDataClosure(Object[] arr) { super(arr); }
}
