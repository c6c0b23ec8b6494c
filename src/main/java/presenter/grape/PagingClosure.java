/*
 * An AspectJ around-closure whose run passes the captured presenter, response and join point to
 * GrapeCollegePresenter.pagingBody, and yields null as the proceed result.
 */
package presenter.grape;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import app.base.BaseResponse;

public class PagingClosure extends AroundClosure {
    public PagingClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is [presenter, response, join point], as paging builds it.
        Object[] state = this.state;
        GrapeCollegePresenter.pagingBody((GrapeCollegePresenter) state[0], (BaseResponse) state[1], (JoinPoint) state[2]);
        return null;
    }
}
