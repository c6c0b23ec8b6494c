package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure for requestLikeData. It ignores run's argument and unpacks the state array given
 * to its constructor.
 */
public class RequestLikeClosure extends AroundClosure {
    public RequestLikeClosure(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;

        CourseDetailPresenter presenter =
                (CourseDetailPresenter) arrayOfObject[0];
        String courseId = (String) arrayOfObject[1];
        // Index 2 holds the boolean boxed by Conversions.booleanObject and is unboxed here.
        boolean isLike = Conversions.booleanValue(arrayOfObject[2]);
        CourseDetailPresenter.doLike(presenter, courseId, isLike, (JoinPoint) arrayOfObject[3]);

        return null;
    }
}
