package account.presenter;

import aspectlang.JoinPoint;

import aspectinternal.Closure;

public class VerifyClosure extends Closure {
    public VerifyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State holds exactly [presenter, phone, joinPoint], as requestVerify builds it.
        Object[] state = this.state;
        LoginPresenter.doVerify((LoginPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
