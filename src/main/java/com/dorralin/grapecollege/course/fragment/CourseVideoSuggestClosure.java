/*
 * Lets LoginAspect decide whether to open the suggestion dialog:
 * CourseVideoFragment.showSuggestDialog hands this closure to aroundLogin, and the dialog opens
 * only when run is invoked.
 */
package com.dorralin.grapecollege.course.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseVideoSuggestClosure extends AroundClosure {
    public CourseVideoSuggestClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expects state as [fragment, JoinPoint]; the passed args are ignored and null is
        // returned.
        CourseVideoFragment.showSuggestDialog((CourseVideoFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
