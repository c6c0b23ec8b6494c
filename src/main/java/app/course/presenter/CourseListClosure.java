/*
 * Wraps a CourseVideoPresenter, a course id and a JoinPoint in an AspectJ closure, so that run()
 * can later call fetchMaterialList with them, ignoring its args.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseListClosure extends AroundClosure {
    public CourseListClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseVideoPresenter.fetchMaterialList((CourseVideoPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
