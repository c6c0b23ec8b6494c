/*
 * Holds a LocationChoosePresenter, id, type and a join point in that order. run ignores its
 * argument, calls loadLocationList and returns null.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationListClosure extends AroundClosure {

    public LocationListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] ajc$args = this.state;
        LocationChoosePresenter.loadLocationList((LocationChoosePresenter) ajc$args[0], (String) ajc$args[1], (String) ajc$args[2], (JoinPoint) ajc$args[3]);
        return null;
    }
}
