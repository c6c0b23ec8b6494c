/*
 * Carries the presenter and join point into the aspect's executor; run ignores its argument and
 * calls requestAbilityDataBody with the stored pair, returning null.
 */
package app.ability.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RequestAbilityDataClosure extends AroundClosure {

    public RequestAbilityDataClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] closureState = this.state;
        PowerFragmentPresenter.requestAbilityDataBody((PowerFragmentPresenter) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
