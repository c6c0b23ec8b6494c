package account.presenter;

import aspectlang.JoinPoint;

import aspectinternal.ArgUtils;
import aspectinternal.Closure;

public class LoginClosure extends Closure {
    public LoginClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Indices follow requestLogin's state array; slot 3 is the boxed requestCode, unboxed back
        // to long.
        LoginPresenter.doLogin((LoginPresenter) state[0], (String) state[1], (String) state[2], ArgUtils.unboxLong(state[3]),
                (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
