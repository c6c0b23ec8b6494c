/*
 * Closure the thread aspect runs on the HTTP executor for requestUser: it unpacks the presenter
 * and join point saved at construction and calls doRequestUser.
 */
package account.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class AccountInfoClosure extends AroundClosure {
    public AccountInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AccountActivityPresenter.doRequestUser((AccountActivityPresenter) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
