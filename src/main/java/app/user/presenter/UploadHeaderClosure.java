/*
 * AspectJ closure whose run passes presenter, file path and join point from its state array to
 * UserInfoPresenter.doUploadHeader, then returns null.
 */
package app.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadHeaderClosure extends AroundClosure {
    public UploadHeaderClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoPresenter.doUploadHeader((UserInfoPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
