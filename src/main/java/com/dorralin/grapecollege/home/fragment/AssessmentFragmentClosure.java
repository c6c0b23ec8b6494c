/*
 * Around-closure whose run ignores its argument and calls AssessmentFragment.loadOrShowLoginPrompt
 * with the fragment and JoinPoint held in state slots 0 and 1.
 */
package com.dorralin.grapecollege.home.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssessmentFragmentClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        AssessmentFragment.loadOrShowLoginPrompt((AssessmentFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
    public AssessmentFragmentClosure(Object[] arr) { super(arr); }
}
