/*
 * Loads the ability list over HTTP and hands it to the fragment view, with the call dispatched
 * through ThreadAspect's HTTP executor. A static join-point descriptor is built once, when the
 * class loads. Each requestAbilityData call wraps this presenter and a fresh join point into a
 * RequestAbilityDataClosure, whose run calls requestAbilityDataBody. That body creates the
 * AbilityApi client, fetches with an empty BaseRequest and passes the abilities to the view's
 * setData.
 */
package app.ability.presenter;

import com.dorralin.grapecollege.ability.fragment.AbilityFragmentList;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import app.api.AbilityApi;
import app.base.BaseRequest;
import app.response.AbilityResponse;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

import presenter.grape.GrapeCollegePresenter;

public class PowerFragmentPresenter extends GrapeCollegePresenter<AbilityFragmentList> {
    /**
     * Set by the static initializer before any instance exists; each requestAbilityData call
     * builds its join point from it.
     */
    private static JoinPoint.StaticPart requestAbilityDataPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PowerFragmentPresenter.java", PowerFragmentPresenter.class);
        requestAbilityDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestAbilityData", "com.dorralin.grapecollege.ability.presenter.PowerFragmentPresenter", "", "",
                "", "void"), 20);
    }

    static final void requestAbilityDataBody(PowerFragmentPresenter presenter, JoinPoint joinPoint) {
        AbilityResponse abilityResponse = presenter.createHttpRequest(AbilityApi.class).getAbilities(new BaseRequest());
        presenter.getView().setData(abilityResponse.abilities);
    }

    // Hands the request body to the HTTP executor through the thread aspect.
    @ThreadPoint(ThreadType.HTTP)
    public void requestAbilityData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestAbilityDataPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new RequestAbilityDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Any Throwable, checked or not, is rethrown as it is, with no wrapper around it.
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown while the compiler
     * treats it as unchecked; the return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
