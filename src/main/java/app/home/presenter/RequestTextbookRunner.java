/*
 * Closure that casts state[0] to SynchronizationPresenter and state[1] to JoinPoint, calls
 * fetchTextbookVolumeList, and returns null.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestTextbookRunner extends AroundClosure {

    public RequestTextbookRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SynchronizationPresenter.fetchTextbookVolumeList((SynchronizationPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
