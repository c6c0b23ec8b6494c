/*
 * Works the same way for HasBuyPresenter: run ignores its args, unboxes the stored flag, passes
 * the presenter, flag and join point to doRequestListData, and returns null.
 */
package hasbuy.presenter;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;

public class HasBuyClosure extends org.aspectj.runtime.internal.AroundClosure {

    public HasBuyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HasBuyPresenter.doRequestListData((HasBuyPresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
