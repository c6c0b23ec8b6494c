/*
 * Defers CourseVideoFragment.showError until an aspect invokes run; the closure does nothing else,
 * so when and on which thread the error appears depends on whoever calls run.
 */
package com.dorralin.grapecollege.course.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseVideoErrorClosure extends AroundClosure {
    public CourseVideoErrorClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // showError gets the captured state in order [fragment, JoinPoint]; the result is always
        // null.
        CourseVideoFragment.showError((CourseVideoFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
