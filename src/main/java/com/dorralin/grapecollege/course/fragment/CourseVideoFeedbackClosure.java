/*
 * Defers CourseVideoFragment.onFeedbackSubmitted until an aspect invokes run, so the dialog update
 * happens wherever and whenever that caller chooses; the closure adds no logic of its own.
 */
package com.dorralin.grapecollege.course.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseVideoFeedbackClosure extends AroundClosure {
    public CourseVideoFeedbackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Runs onFeedbackSubmitted from the captured state [fragment, JoinPoint]; run's own args are unused.
        CourseVideoFragment.onFeedbackSubmitted((CourseVideoFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
