/*
 * An AspectJ around-closure for PayDialog's order creation: run passes the captured dialog and
 * join point to doCreateCourseOrder, ignores its own arguments and returns null.
 */
package com.dorralin.grapecollege.common.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateCourseOrderClosure extends AroundClosure {
    public CreateCourseOrderClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {dialog, join point}, as createCourseOrder builds it.
        Object[] state = this.state;
        PayDialog.doCreateCourseOrder((PayDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
