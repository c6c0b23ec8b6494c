package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure that calls loadMaterialListData with values taken from its state array. The slot order must
 * match the order in which the caller packed them.
 */
public class StringArgRunner extends AroundClosure {

    public StringArgRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The boolean flag is boxed in state[3] and unboxed here. state[2] is passed through
        // Conversions.intValue. The args parameter is ignored.
        MaterialListPresenter.loadMaterialListData((MaterialListPresenter) state[0], (String) state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
