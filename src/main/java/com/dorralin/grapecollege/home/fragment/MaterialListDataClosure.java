/*
 * Around-closure whose run ignores its argument and passes the fragment, NceeStatsResult and
 * JoinPoint from state slots 0 to 2 to MaterialListFragment.bindStats, returning null.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.NceeStatsResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaterialListDataClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        MaterialListFragment.bindStats((MaterialListFragment) state[0], (NceeStatsResult) state[1], (JoinPoint) state[2]);
        return null;
    }
    public MaterialListDataClosure(Object[] arr) { super(arr); }
}
