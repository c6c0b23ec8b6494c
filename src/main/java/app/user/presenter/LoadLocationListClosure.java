/*
 * AspectJ closure whose run unpacks its state array as presenter, parent id, type and join point,
 * passes them to SchoolListPresenter.doLoadLocationList, and returns null.
 */
package app.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoadLocationListClosure extends AroundClosure {
    public LoadLocationListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SchoolListPresenter.doLoadLocationList((SchoolListPresenter) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
