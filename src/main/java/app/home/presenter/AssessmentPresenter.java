/*
 * Loads a paged ability list for AssessmentFragment: a refresh replaces the list and a load-more
 * appends to it. requestAbilityData packs the presenter, the boxed flag and a join point into an
 * AssessmentRequestClosure and hands it to ThreadAspect's HTTP executor. That closure's run calls
 * loadAbilityData. pageIndex is kept between calls and holds the next page to request.
 */
package app.home.presenter;

import com.dorralin.grapecollege.home.fragment.AssessmentFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.api.AbilityApi;
import app.base.BaseRequest;
import app.response.AbilityResponse;
import presenter.grape.GrapeCollegePresenter;

public class AssessmentPresenter extends GrapeCollegePresenter<AssessmentFragment> {
    private static JoinPoint.StaticPart requestAbilityDataPoint = null;
    private int pageIndex;

    static {
        initJoinPoints();
    }

    // 切面线程调度所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("AssessmentPresenter.java", AssessmentPresenter.class);
        requestAbilityDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestAbilityData", "com.dorralin.grapecollege.home.presenter.AssessmentPresenter", "boolean",
                "isLoadingMore", "", "void"), 21);
    }

    static final void loadAbilityData(AssessmentPresenter presenter, boolean isLoadingMore, JoinPoint joinPoint) {
        AbilityApi abilityApi = presenter.createHttpRequest(AbilityApi.class);
        AbilityResponse response;
        BaseRequest entity = new BaseRequest();
        if (isLoadingMore) {
            // Load-more runs only after a refresh has succeeded and set pageIndex to 2 or more.
            // Before that, pageIndex is 0 by default, or 1 after a failed refresh, and the call
            // does nothing. Example: a refresh sets 2, then a load-more asks for page 2 and moves
            // to 3.
            if (presenter.pageIndex >= 2) {
                entity.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
                response = abilityApi.getAbilities(entity);
                if (presenter.checkResponse(response, true)) {
                    presenter.pageIndex += 1;
                    presenter.getView().addData(response.abilities);
                    presenter.paging(response);
                }
            }
        } else {
            // A refresh always restarts at page 1. pageIndex becomes 2 only if checkResponse
            // accepts the response.
            presenter.pageIndex = 1;
            entity.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            response = abilityApi.getAbilities(entity);
            if (presenter.checkResponse(response, true)) {
                presenter.pageIndex = 2;
                presenter.getView().setData(response.abilities);
                presenter.paging(response);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestAbilityData(boolean isLoadingMore) {
        try {
            // AssessmentRequestClosure reads the state back in this order: presenter, boxed flag,
            // join point.
            JoinPoint joinPoint = Factory.makeJP(requestAbilityDataPoint, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new AssessmentRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable as it is. The cast to T is erased, so checked exceptions escape
     * undeclared, and the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
