/*
 * Closure run on the HTTP executor for requestLogin: it reads the six saved values by index,
 * unboxes the request code with Conversions.longValue and calls doLogin with them.
 */
package account.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClosure extends AroundClosure {
    public LoginClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPresenter.doLogin((LoginPresenter) state[0], (String) state[1], (String) state[2], Conversions.longValue(state[3]),
                (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
