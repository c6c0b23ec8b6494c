/*
 * Holds a GaoKaoPresenter and its join point. run ignores its argument, calls loadTabData with the
 * stored pair and returns null.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GaoKaoTabClosure extends AroundClosure {

    public GaoKaoTabClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] ajc$args = this.state;
        GaoKaoPresenter.loadTabData((GaoKaoPresenter) ajc$args[0], (JoinPoint) ajc$args[1]);
        return null;
    }
}
