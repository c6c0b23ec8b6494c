/*
 * AspectJ closure whose run hands the presenter and join point from its state array to
 * UserInfoPresenter.doTakePhoto and returns null.
 */
package app.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TakePhotoClosure extends AroundClosure {
    public TakePhotoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoPresenter.doTakePhoto((UserInfoPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
