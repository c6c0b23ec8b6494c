package account.presenter;

import aspectlang.JoinPoint;

import aspectinternal.Closure;

public class LogoutClosure extends Closure {
    public LogoutClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State holds exactly [presenter, joinPoint] in the order requestLogout builds; the run
        // argument is ignored.
        Object[] state = this.state;
        AccountActivityPresenter.doRequestLogout((AccountActivityPresenter) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
