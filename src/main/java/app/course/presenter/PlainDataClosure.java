/*
 * Holds a CourseDetailPresenter and a JoinPoint; run() ignores its args, calls
 * CourseDetailPresenter.doPlayAuth with them and returns null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlainDataClosure extends AroundClosure {
    public PlainDataClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseDetailPresenter.doPlayAuth((CourseDetailPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
