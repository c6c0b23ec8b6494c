/*
 * Holds a CourseDetailPresenter, a String and a JoinPoint; run() ignores its args, passes them to
 * CourseDetailPresenter.doAuth and returns null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StringDataClosure extends AroundClosure {
    public StringDataClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseDetailPresenter.doAuth((CourseDetailPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
