/*
 * Lets an aspect run DayChallengeQuestion.showFeedbackError later: run casts the two captured
 * slots back to their types, ignores its own args and always returns null.
 */
package com.dorralin.grapecollege.rn.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries feedbackError of DayChallengeQuestion to its body; state holds the activity and then the join point.
 */
public class DayChallengeErrorClosure extends AroundClosure {

    public DayChallengeErrorClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DayChallengeQuestion.showFeedbackError((DayChallengeQuestion) state[0], (JoinPoint) state[1]);
        return null;
    }
}
