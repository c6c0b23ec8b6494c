/*
 * Closure that unpacks the presenter and course ids from its state array and runs the
 * delete-browsed request body; the array order must match what requestDelBrowseData builds.
 */
package ixlavik.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestDelBrowseTask extends AroundClosure {

    public RequestDelBrowseTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        IxlaVikFragmentPresenter.requestDelBrowseDataImpl((IxlaVikFragmentPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
