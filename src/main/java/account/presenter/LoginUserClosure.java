/*
 * Closure run on the HTTP executor for the login screen's requestUser: it casts the saved
 * presenter and join point and calls doRequestUser.
 */
package account.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class LoginUserClosure extends AroundClosure {
    public LoginUserClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPresenter.doRequestUser((LoginPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
