/*
 * Deferred call to MaterialChooseMainPresenter.uploadTextbookChoice, run on the HTTP executor with
 * the presenter and join point captured in state.
 */
package app.material.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaterialMainSaveClosure extends AroundClosure {

    public MaterialMainSaveClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is fixed by saveTextbookChoice: presenter, then join point.
        Object[] state = this.state;
        MaterialChooseMainPresenter.uploadTextbookChoice((MaterialChooseMainPresenter) state[0], (JoinPoint) state[1]);
        // Always null; uploadTextbookChoice is void.
        return null;
    }
}
