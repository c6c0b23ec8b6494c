/*
 * Wraps a deferred call to MaterialChooseDetailFragment.fillTextbookVolumes so that an around
 * advice can run it later. The state array must hold the fragment, the volume list result and the
 * join point, in that order.
 */
package com.dorralin.grapecollege.welcome.fragment;

import app.response.TextbookVolumeListResult;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ChooseDetailClosure extends AroundClosure {
    public ChooseDetailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] state = this.state;
        MaterialChooseDetailFragment.fillTextbookVolumes((MaterialChooseDetailFragment) state[0], (TextbookVolumeListResult) state[1], (JoinPoint) state[2]);
        return null;
    }
}
