/*
 * Deferred call to MemberMainPresenter.doCreateUserInfoData, rebuilt from the two captured values,
 * presenter and join point, when run.
 */
package app.member.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateUserInfoDataClosure extends AroundClosure {
    public CreateUserInfoDataClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is {presenter, join point}, as createUserInfoData builds it.
        Object[] state = this.state;
        MemberMainPresenter.doCreateUserInfoData((MemberMainPresenter) state[0], (JoinPoint) state[1]);
        // Always null to the caller.
        return null;
    }
}
