package account.presenter;

import aspectlang.JoinPoint;

import aspectinternal.Closure;

public class LoginUserClosure extends Closure {
    public LoginUserClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State holds exactly [presenter, joinPoint], as requestUser builds it.
        Object[] state = this.state;
        LoginPresenter.doRequestUser((LoginPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
