/*
 * Carries the fragment, the boxed isRequestSuccess flag and the join point so ThreadAspect can run
 * the body of delete; run unboxes the flag and returns the id string or null.
 */
package com.dorralin.grapecollege.ixlavik.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DeleteSelectedClosure extends AroundClosure {
    public DeleteSelectedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return IxlaVikFragment.collectOrDeleteSelected((IxlaVikFragment) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
    }
}
