/*
 * Holds a TeacherInfoPresenter, a teacher id, a boxed isLoadingMore flag and a JoinPoint; run()
 * unboxes the flag, calls loadTeacherCourses and returns null, ignoring its args.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TeacherCoursesClosure extends AroundClosure {
    public TeacherCoursesClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TeacherInfoPresenter.loadTeacherCourses((TeacherInfoPresenter) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
