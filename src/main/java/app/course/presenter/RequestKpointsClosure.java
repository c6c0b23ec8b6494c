package app.course.presenter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for getGaoKaoExampointsInfo. State holds the presenter, the id list and the join
 * point, at indices 0 to 2.
 */
public class RequestKpointsClosure extends AroundClosure {
    public RequestKpointsClosure(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;

        CourseDetailPresenter presenter =
                (CourseDetailPresenter) arrayOfObject[0];
        List kpointIds = (List) arrayOfObject[1];
        CourseDetailPresenter.doKpoints(presenter, kpointIds, (JoinPoint) arrayOfObject[2]);

        return null;
    }
}
