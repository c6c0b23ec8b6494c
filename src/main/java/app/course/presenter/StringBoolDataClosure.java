/*
 * Holds a CourseDetailPresenter, a String, a boxed boolean and a JoinPoint; run() unboxes the
 * boolean with Conversions.booleanValue and passes all four to doCollection, ignoring its args.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StringBoolDataClosure extends AroundClosure {
    public StringBoolDataClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseDetailPresenter.doCollection((CourseDetailPresenter) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
