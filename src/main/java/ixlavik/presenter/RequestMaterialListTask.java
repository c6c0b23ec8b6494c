/*
 * Closure that unboxes the presenter, the two boolean flags and the join point from its state
 * array and runs the browsed-list request body. Index 1 is isLoadingMore and index 2 is isDelete,
 * matching the order requestMaterialListData packs them in.
 */
package ixlavik.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RequestMaterialListTask extends AroundClosure {

    public RequestMaterialListTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        IxlaVikFragmentPresenter.requestMaterialListDataImpl((IxlaVikFragmentPresenter) state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
