/*
 * Lets an aspect run PointExercise.showFeedbackError later: run casts the two captured slots back
 * to their types, ignores its own args and always returns null.
 */
package com.dorralin.grapecollege.rn.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries feedbackError of PointExercise to its body; state holds the activity and then the join point.
 */
public class PointExerciseErrorClosure extends AroundClosure {

    public PointExerciseErrorClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PointExercise.showFeedbackError((PointExercise) state[0], (JoinPoint) state[1]);
        return null;
    }
}
