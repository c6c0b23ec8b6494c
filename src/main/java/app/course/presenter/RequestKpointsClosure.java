/*
 * Carries the arguments of getGaoKaoExampointsInfo so that run can unpack them and call
 * CourseDetailPresenter.doKpoints. The state is read by position as presenter, kpointIds and
 * JoinPoint; run ignores its args parameter and returns null.
 */
package app.course.presenter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestKpointsClosure extends AroundClosure {
    public RequestKpointsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        CourseDetailPresenter presenter =
                (CourseDetailPresenter) state[0];
        List kpointIds = (List) state[1];
        CourseDetailPresenter.doKpoints(presenter, kpointIds, (JoinPoint) state[2]);

        return null;
    }
}
