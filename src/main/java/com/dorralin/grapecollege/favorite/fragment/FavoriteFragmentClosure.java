/*
 * Holds the fragment, a boxed boolean and the join point captured by ThreadAspect, and when run is
 * invoked unboxes the flag and returns the String from FavoriteFragment.collectSelectedIds.
 */
package com.dorralin.grapecollege.favorite.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoriteFragmentClosure extends AroundClosure {
    public FavoriteFragmentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return FavoriteFragment.collectSelectedIds((FavoriteFragment) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
    }
}
