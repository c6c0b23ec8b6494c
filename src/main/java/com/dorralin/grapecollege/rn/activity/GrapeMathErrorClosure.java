/*
 * Lets an aspect run GrapeMathQuestion.showFeedbackError later: run casts the two captured slots
 * back to their types, ignores its own args and always returns null.
 */
package com.dorralin.grapecollege.rn.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries feedbackError of GrapeMathQuestion to its body; state holds the activity and then the join point.
 */
public class GrapeMathErrorClosure extends AroundClosure {

    public GrapeMathErrorClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GrapeMathQuestion.showFeedbackError((GrapeMathQuestion) state[0], (JoinPoint) state[1]);
        return null;
    }
}
