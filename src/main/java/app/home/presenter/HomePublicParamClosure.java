/*
 * Holds a HomePresenter and its join point. run ignores its argument, calls loadPublicParameters
 * with the stored pair and returns null.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomePublicParamClosure extends AroundClosure {

    public HomePublicParamClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] ajc$args = this.state;
        HomePresenter.loadPublicParameters((HomePresenter) ajc$args[0], (JoinPoint) ajc$args[1]);
        return null;
    }
}
