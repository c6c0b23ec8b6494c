/*
 * Fetches two independent parts of the GaoKaoFragment screen: the header banner data and the tab
 * data. Each request method packs itself and a join point into GaoKaoBannerClosure or
 * GaoKaoTabClosure and hands it to ThreadAspect's HTTP executor. The closure's run then calls the
 * matching static load method. That method updates the view only if checkResponse accepts the
 * result. Both join point parts are built once in the static initializer and are shared by all
 * instances.
 */
package app.home.presenter;

import com.dorralin.grapecollege.home.fragment.GaoKaoFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.ExamPointApi;
import app.api.OperationApi;
import app.base.BaseRequest;
import app.response.ExamPointListResult;
import app.response.HomePageData;
import presenter.grape.GrapeCollegePresenter;

public class GaoKaoPresenter extends GrapeCollegePresenter<GaoKaoFragment> {
    private static JoinPoint.StaticPart requestBannerDataPoint = null;
    private static JoinPoint.StaticPart requestTabDataPoint = null;

    static {
        initJoinPoints();
    }

    // 切面线程调度所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("GaoKaoPresenter.java", GaoKaoPresenter.class);
        requestBannerDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestBannerData", "com.dorralin.grapecollege.home.presenter.GaoKaoPresenter", "", "", "",
                "void"), 25);
        requestTabDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestTabData", "com.dorralin.grapecollege.home.presenter.GaoKaoPresenter", "", "", "", "void"),
                33);
    }

    static final void loadBannerData(GaoKaoPresenter presenter, JoinPoint joinPoint) {
        OperationApi operationHttpClient = presenter.createHttpRequest(OperationApi.class);
        // Asks OperationApi for the operation data under the fixed code "NCEE". A rejected
        // response leaves the header unchanged.
        HomePageData result = operationHttpClient.getOperation("NCEE");
        if (presenter.checkResponse(result)) {
            presenter.getView().updateHeader(result);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestBannerData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestBannerDataPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new GaoKaoBannerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void loadTabData(GaoKaoPresenter presenter, JoinPoint joinPoint) {
        // Unlike loadBannerData, this gets its client from QsHelper's HTTP helper rather than
        // createHttpRequest, and it sends an empty BaseRequest.
        ExamPointApi examPointApi = QsHelper.getInstance().getHttpHelper().create(ExamPointApi.class);
        ExamPointListResult response = examPointApi.queryExamPoints(new BaseRequest());
        if (presenter.checkResponse(response)) {
            presenter.getView().onTabDataLoadingComplete(response);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTabData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestTabDataPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new GaoKaoTabClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given Throwable unwrapped. The erased cast to T lets checked exceptions pass
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
