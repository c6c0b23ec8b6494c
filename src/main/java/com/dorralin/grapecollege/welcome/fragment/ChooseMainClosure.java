/*
 * Wraps a deferred call to MaterialChooseMainFragment.bindTabs so that ThreadAspect can run it on
 * the main thread. The state array holds the fragment, the type list result and the join point, in
 * that order.
 */
package com.dorralin.grapecollege.welcome.fragment;

import app.response.TextbookTypeListResult;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ChooseMainClosure extends AroundClosure {
    public ChooseMainClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] state = this.state;
        MaterialChooseMainFragment.bindTabs((MaterialChooseMainFragment) state[0], (TextbookTypeListResult) state[1], (JoinPoint) state[2]);
        return null;
    }
}
