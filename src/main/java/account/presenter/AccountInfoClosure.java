package account.presenter;

import aspectlang.JoinPoint;

import aspectinternal.Closure;

public class AccountInfoClosure extends Closure {
    public AccountInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State holds exactly [presenter, joinPoint] in the order requestUser builds; the run
        // argument is ignored.
        Object[] state = this.state;
        AccountActivityPresenter.doRequestUser((AccountActivityPresenter) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
