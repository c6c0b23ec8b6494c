/*
 * Loads region data for LocationChooseFragment. requestLocationInfo looks up the region for the
 * coordinates held in AppConfig, and requestLocationList lists the child regions for a given id
 * and type. Both methods pack the presenter, their arguments and a join point into
 * LocationInfoClosure or LocationListClosure and hand it to ThreadAspect's HTTP executor. The
 * closure's run calls the matching static load method. The view changes only when checkResponse
 * accepts the response.
 */
package app.home.presenter;

import com.dorralin.grapecollege.home.fragment.LocationChooseFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.RegionApi;
import app.config.AppConfig;
import app.request.CategoryRequest;
import app.response.RegionListResponse;
import app.response.RegionResult;
import presenter.grape.GrapeCollegePresenter;

public class LocationChoosePresenter extends GrapeCollegePresenter<LocationChooseFragment> {
    private static JoinPoint.StaticPart requestLocationInfoPoint = null;
    private static JoinPoint.StaticPart requestLocationListPoint = null;

    static {
        initJoinPoints();
    }

    // 切面线程调度所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("LocationChoosePresenter.java", LocationChoosePresenter.class);
        requestLocationInfoPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestLocationInfo", "com.dorralin.grapecollege.home.presenter.LocationChoosePresenter", "", "",
                "", "void"), 22);
        requestLocationListPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestLocationList", "com.dorralin.grapecollege.home.presenter.LocationChoosePresenter",
                "java.lang.String:java.lang.String", "id:type", "", "void"), 32);
    }

    static final void loadLocationInfo(LocationChoosePresenter presenter, JoinPoint joinPoint) {
        float latitude = AppConfig.getInstance().latitude;
        float longitude = AppConfig.getInstance().longitude;
        RegionApi httpClient = presenter.createHttpRequest(RegionApi.class);
        // The call passes longitude before latitude, the reverse of the order they are read from
        // AppConfig. Keep this order if either side changes.
        RegionResult data = httpClient.getRegionByLocation(longitude, latitude);
        if (presenter.checkResponse(data)) {
            presenter.getView().setUserLocationInfo(data);
        }
    }

    /**
     * 查询当前用户地理位置接口
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestLocationInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestLocationInfoPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new LocationInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void loadLocationList(LocationChoosePresenter presenter, String id, String type, JoinPoint joinPoint) {
        CategoryRequest params = new CategoryRequest();
        // id becomes the filter's parentId and type becomes its type. Both are assigned as given,
        // with no null or empty check here.
        params.filter.parentId = id;
        params.filter.type = type;
        RegionApi httpClient = presenter.createHttpRequest(RegionApi.class);
        RegionListResponse response = httpClient.queryRegions(params);
        if (presenter.checkResponse(response)) {
            presenter.getView().setData(response.regionList);
        }
    }

    /**
     * 查询区域列表 接口
     *
     * @param id   区域id
     * @param type 查询区域类型
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestLocationList(String id, String type) {
        // The order presenter, id, type, join point in state must match what LocationListClosure
        // unpacks.
        try {
            JoinPoint joinPoint = Factory.makeJP(requestLocationListPoint, this, this, id, type);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, id, type, joinPoint};
            aspect.onHttpExecutor(new LocationListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given Throwable unwrapped. The erased cast to T lets checked exceptions pass
     * undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
