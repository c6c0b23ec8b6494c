/*
 * Holds a CourseVideoPresenter, a course id, a list of reasons and a JoinPoint in four slots;
 * run() ignores its args and passes them to sendFeedback.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class FeedbackClosure extends AroundClosure {
    public FeedbackClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseVideoPresenter.sendFeedback((CourseVideoPresenter) state[0], (String) state[1], (List) state[2], (JoinPoint) state[3]);
        return null;
    }
}
