/*
 * Around-closure whose run ignores its argument and passes the fragment, RegionResult and
 * JoinPoint from state slots 0 to 2 to LocationChooseFragment.renderLocation, returning null.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.RegionResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationChooseClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        LocationChooseFragment.renderLocation((LocationChooseFragment) state[0], (RegionResult) state[1], (JoinPoint) state[2]);
        return null;
    }
    public LocationChooseClosure(Object[] arr) { super(arr); }
}
