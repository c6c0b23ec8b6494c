/*
 * Closure run on the HTTP executor for requestVerify: it reads the presenter, phone and join point
 * saved at construction and calls doVerify.
 */
package account.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class VerifyClosure extends AroundClosure {
    public VerifyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPresenter.doVerify((LoginPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
