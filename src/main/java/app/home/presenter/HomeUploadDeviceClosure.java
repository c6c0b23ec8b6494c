/*
 * Holds a HomePresenter, a push token in slot 1 and a join point. run ignores its argument, calls
 * uploadDeviceInfoTask and returns null.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeUploadDeviceClosure extends AroundClosure {

    public HomeUploadDeviceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] ajc$args = this.state;
        HomePresenter.uploadDeviceInfoTask((HomePresenter) ajc$args[0], (String) ajc$args[1], (JoinPoint) ajc$args[2]);
        return null;
    }
}
