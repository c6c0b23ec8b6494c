/*
 * Closure that takes a presenter and a join point from its state array and calls
 * MineFragmentPresenter.fetchUserInfo with them, returning null.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateUserInfoRunner extends AroundClosure {

    public CreateUserInfoRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MineFragmentPresenter.fetchUserInfo((MineFragmentPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
