/*
 * Holds a TeacherInfoPresenter, a teacher id and a JoinPoint; run() ignores its args, passes them
 * to loadTeacherData and returns null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TeacherInfoClosure extends AroundClosure {
    public TeacherInfoClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TeacherInfoPresenter.loadTeacherData((TeacherInfoPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
