package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StringBoolClosure extends AroundClosure {
    public StringBoolClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots are presenter, String, a value passed through Conversions.intValue, then JoinPoint; args
        // is ignored.
        CourseDetailPresenter.doUpdateBrowse((CourseDetailPresenter) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
