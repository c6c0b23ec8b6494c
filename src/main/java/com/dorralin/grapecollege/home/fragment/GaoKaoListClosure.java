/*
 * Around-closure whose run ignores its argument and passes the fragment, ExamPointListResult and
 * JoinPoint from state slots 0 to 2 to GaoKaoFragment.renderExamPoints.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.ExamPointListResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GaoKaoListClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        GaoKaoFragment.renderExamPoints((GaoKaoFragment) state[0], (ExamPointListResult) state[1], (JoinPoint) state[2]);
        return null;
    }
    public GaoKaoListClosure(Object[] arr) { super(arr); }
}
