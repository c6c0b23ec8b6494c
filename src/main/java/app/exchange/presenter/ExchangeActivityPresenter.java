/*
 * Sends an exchange code to the user API through the framework's HTTP thread aspect and passes an
 * accepted result to the ExchangeActivity view. getExchange builds an AspectJ join point for its
 * own call. It packs the presenter, the code and that join point into a GetExchangeClosure and
 * submits it to ThreadAspect's HTTP executor. doGetExchange makes the request itself: it creates
 * UserApi on first use, posts a CodeRequest, and calls setCodeMassege only when checkResponse
 * accepts the reply.
 */
package app.exchange.presenter;

import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.UserApi;
import presenter.grape.GrapeCollegePresenter;
import app.request.CodeRequest;
import app.response.VipStatusResult;

public class ExchangeActivityPresenter extends GrapeCollegePresenter<ExchangeActivity> {
    /**
     * Describes the signature of getExchange; it is built once in the static block and reused by
     * every call.
     */
    private static JoinPoint.StaticPart getExchangePart = null;
    private UserApi httpService;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ExchangeActivityPresenter.java", ExchangeActivityPresenter.class);
        getExchangePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getExchange", "app.exchange.presenter.ExchangeActivityPresenter", "java.lang.String", "exchangeCode", "", "void"), 16);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getExchange(final String exchangeCode) {
        try {
            JoinPoint joinPoint = Factory.makeJP(getExchangePart, this, this, exchangeCode);
            ThreadAspect.aspectOf().onHttpExecutor(new GetExchangeClosure(new Object[]{this, exchangeCode, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable, checked ones included, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    static final void doGetExchange(ExchangeActivityPresenter presenter, String exchangeCode, JoinPoint joinPoint) {
        // UserApi is created on first use and then kept on the presenter for later calls.
        if (presenter.httpService == null) presenter.httpService = presenter.createHttpRequest(UserApi.class);
        CodeRequest codeRequest = new CodeRequest();
        codeRequest.code = exchangeCode;
        VipStatusResult response = presenter.httpService.exchange(codeRequest);
        if (presenter.checkResponse(response)) presenter.getView().setCodeMassege(response);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original object is thrown; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
