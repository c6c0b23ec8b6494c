/*
 * Closure that takes a presenter, a list and a join point, in that slot order, and passes them to
 * MaterialListPresenter.loadExamPointsInfo; it returns null.
 */
package app.home.presenter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ListArgRunner extends AroundClosure {

    public ListArgRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MaterialListPresenter.loadExamPointsInfo((MaterialListPresenter) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
