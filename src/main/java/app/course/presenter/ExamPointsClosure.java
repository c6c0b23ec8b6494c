/*
 * Holds a CourseVideoPresenter, a list of knowledge-point ids and a JoinPoint; run() ignores its
 * args, passes them to fetchExamPoints and returns null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class ExamPointsClosure extends AroundClosure {
    public ExamPointsClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseVideoPresenter.fetchExamPoints((CourseVideoPresenter) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
