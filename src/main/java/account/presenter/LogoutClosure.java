/*
 * Closure run on the HTTP executor for requestLogout: it reads the presenter at index 0 and the
 * join point at index 1 and calls doRequestLogout.
 */
package account.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class LogoutClosure extends AroundClosure {
    public LogoutClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AccountActivityPresenter.doRequestLogout((AccountActivityPresenter) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
