/*
 * Carries the arguments of requestLikeData so that run can call CourseDetailPresenter.doLike with
 * them, ignoring its own args and returning null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RequestLikeClosure extends AroundClosure {
    public RequestLikeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        CourseDetailPresenter presenter =
                (CourseDetailPresenter) state[0];
        String courseId = (String) state[1];
        // isLike was boxed when packed, so Conversions.booleanValue unboxes it. The positions
        // follow the packing order: presenter, courseId, isLike, JoinPoint.
        boolean isLike = Conversions.booleanValue(state[2]);
        CourseDetailPresenter.doLike(presenter, courseId, isLike, (JoinPoint) state[3]);

        return null;
    }
}
