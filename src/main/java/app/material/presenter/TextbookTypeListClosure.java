/*
 * Deferred call to MaterialChooseListPresenter.loadTextbookTypes, rebuilt from the captured
 * presenter and join point when the executor runs it.
 */
package app.material.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TextbookTypeListClosure extends AroundClosure {

    public TextbookTypeListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is fixed by requestTextbookTypes: presenter, then join point.
        Object[] state = this.state;
        MaterialChooseListPresenter.loadTextbookTypes((MaterialChooseListPresenter) state[0], (JoinPoint) state[1]);
        // Always null; loadTextbookTypes is void.
        return null;
    }
}
