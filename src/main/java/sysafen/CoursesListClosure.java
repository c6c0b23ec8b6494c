/*
 * Lets the HTTP executor call GaoKaoQuestionSysaFen.loadCourses later, using the values that
 * requestCoursesList stored in the state array.
 */
package sysafen;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import app.request.ExamPointFilterRequest;

/**
 * Carries the arguments of requestCoursesList to its body.
 */
public class CoursesListClosure extends AroundClosure {

    public CoursesListClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored and state is cast by position, so index 0 must hold the
        // presenter, 1 the filter and 2 the join point.
        GaoKaoQuestionSysaFen.loadCourses((GaoKaoQuestionSysaFen) state[0], (ExamPointFilterRequest) state[1], (JoinPoint) state[2]);
        return null;
    }
}
