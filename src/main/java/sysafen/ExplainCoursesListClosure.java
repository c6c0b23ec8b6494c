/*
 * Lets the HTTP executor call ExplainFragmentPresenter.loadCourses later with the four values that
 * requestCoursesList stored in the state array.
 */
package sysafen;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import app.request.ExamPointFilterRequest;

/**
 * Carries the arguments of requestCoursesList to its body.
 */
public class ExplainCoursesListClosure extends AroundClosure {

    public ExplainCoursesListClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is presenter, filter, boxed flag, join point. The flag was boxed with
        // Conversions.booleanObject and is unboxed here. Returns null because the body is void.
        ExplainFragmentPresenter.loadCourses((ExplainFragmentPresenter) state[0], (ExamPointFilterRequest) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
