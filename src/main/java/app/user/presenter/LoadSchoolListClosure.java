/*
 * AspectJ closure whose run reads presenter, region id, boxed loading-more flag and join point
 * from its state array, unboxes the flag, and calls SchoolListPresenter.doLoadSchoolList.
 */
package app.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LoadSchoolListClosure extends AroundClosure {
    public LoadSchoolListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SchoolListPresenter.doLoadSchoolList((SchoolListPresenter) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
