/*
 * Lets an AspectJ around advice proceed into PhotoCutActivity.initCropScreen with the activity,
 * saved-state bundle and join point from its state, ignoring proceed's args and returning null.
 */
package com.dorralin.grapecollege.user;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs PhotoCutActivity.initCropScreen when the permission aspect proceeds. Its state holds
 * activity, saved state and join point, in that order.
 */
public class PhotoCutInitClosure extends AroundClosure {
    public PhotoCutInitClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoCutActivity.initCropScreen((PhotoCutActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
