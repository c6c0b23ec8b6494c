/*
 * Deferred call to MaterialChooseListPresenter.saveTextbookType, run on the HTTP executor; the
 * casts fail with ClassCastException if the state is built in another order.
 */
package app.material.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import app.response.TextbookTypeListResult;

public class TextbookTypeChoiceClosure extends AroundClosure {

    public TextbookTypeChoiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is fixed by chooseTextbookType: presenter, type, then join point.
        Object[] state = this.state;
        MaterialChooseListPresenter.saveTextbookType((MaterialChooseListPresenter) state[0],
                (TextbookTypeListResult.TextbookTypeItem) state[1], (JoinPoint) state[2]);
        // Always null; saveTextbookType is void.
        return null;
    }
}
