/*
 * An AspectJ around-closure for PayDialog's setCourseOrder: run passes the captured dialog,
 * order-number result and join point to doSetCourseOrder, ignores its own arguments and returns
 * null, because the body gives back nothing.
 */
package com.dorralin.grapecollege.common.dialog;

import app.response.OrderNoResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetCourseOrderClosure extends AroundClosure {
    public SetCourseOrderClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {dialog, order number result, join point}, as setCourseOrder builds it.
        Object[] state = this.state;
        PayDialog.doSetCourseOrder((PayDialog) state[0], (OrderNoResult) state[1], (JoinPoint) state[2]);
        return null;
    }
}
