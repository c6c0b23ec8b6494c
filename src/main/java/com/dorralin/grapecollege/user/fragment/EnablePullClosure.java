/*
 * Lets an AspectJ around advice proceed into SchoolListFragment.switchPullAndPush, unboxing the
 * stored flag on the way; proceed's own args are ignored.
 */
package com.dorralin.grapecollege.user.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure for SchoolListFragment.setEnablePullAndPush. Its state holds fragment, the boxed flag
 * and join point, in that order.
 */
public class EnablePullClosure extends AroundClosure {
    public EnablePullClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state holds only objects, so Conversions.booleanValue turns the stored Boolean back
        // into the primitive the body takes.
        SchoolListFragment.switchPullAndPush((SchoolListFragment) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
