/*
 * Lets an AspectJ around advice proceed into the feedback-success body of
 * CollegeEntrancePractiseText: run unpacks the activity and join point from its state, calls
 * showFeedbackSuccess, ignores proceed's own args and returns null.
 */
package com.dorralin.grapecollege.rn.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries feedbackSuccess of CollegeEntrancePractiseText to its body; state holds the activity and then the join point.
 */
public class PractiseSuccessClosure extends AroundClosure {

    public PractiseSuccessClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CollegeEntrancePractiseText.showFeedbackSuccess((CollegeEntrancePractiseText) state[0], (JoinPoint) state[1]);
        return null;
    }
}
