/*
 * AspectJ closure whose run passes the presenter, profile request and join point from its state
 * array, in that order, to UserInfoPresenter.doSaveUserData; run's own args are ignored.
 */
package app.user.presenter;

import app.request.UserProfileRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SaveUserInfoClosure extends AroundClosure {
    public SaveUserInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoPresenter.doSaveUserData((UserInfoPresenter) state[0], (UserProfileRequest) state[1], (JoinPoint) state[2]);
        return null;
    }
}
