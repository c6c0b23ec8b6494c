/*
 * Holds an OffLineCousePresenter and a JoinPoint; run() ignores its args, calls loadOffLineList
 * with them and returns null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OffLineListClosure extends AroundClosure {
    public OffLineListClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OffLineCousePresenter.loadOffLineList((OffLineCousePresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
