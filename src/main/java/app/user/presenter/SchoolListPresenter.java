/*
 * Loads regions and paged school lists for a SchoolListFragment. Each public request method builds
 * a join point, packs itself and its arguments into a closure, and hands the closure to
 * ThreadAspect.onHttpExecutor. The closure later calls the matching static do-method, which makes
 * a synchronous API call and pushes wrapped results to the view. pageNo is shared between
 * first-page loads and load-more calls, so a fresh load must succeed before load-more does
 * anything.
 */
package app.user.presenter;

import com.dorralin.grapecollege.user.fragment.SchoolListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import app.api.RegionApi;
import app.api.UserApi;

import app.base.BaseRequest;

import presenter.grape.GrapeCollegePresenter;

import app.request.CategoryRequest;
import app.request.RegionSearchRequest;

import app.response.ListedSchoolResponse;
import app.response.RegionListResponse;

import app.util.ItemWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class SchoolListPresenter extends GrapeCollegePresenter<SchoolListFragment> {
    private static JoinPoint.StaticPart requestLocationListPart = null;
    private static JoinPoint.StaticPart requestUserSchoolPart = null;
    /**
     * The next page to request. A fresh load sets it to 1, and each successful page increments it,
     * so it reaches 2 only after the first page has loaded.
     */
    private int pageNo;

    static {
        // Must run before any request method, because makeJP needs the static parts that
        // initJoinPoints fills in.
        initJoinPoints();
    }

    // Join point data handed to the thread aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("SchoolListPresenter.java", SchoolListPresenter.class);
        requestLocationListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestLocationList", "com.dorralin.grapecollege.user.presenter.SchoolListPresenter",
                "java.lang.String:java.lang.String", "id:type", "", "void"), 34);
        requestUserSchoolPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestUserSchool", "com.dorralin.grapecollege.user.presenter.SchoolListPresenter",
                "java.lang.String:boolean", "regionId:isLoadingMore", "", "void"), 50);
    }

    static final void doLoadLocationList(SchoolListPresenter presenter, String parentId, String type, JoinPoint joinPoint) {
        CategoryRequest categoryRequest = new CategoryRequest();
        categoryRequest.filter.parentId = parentId;
        categoryRequest.filter.type = type;
        RegionApi regionApi = presenter.createHttpRequest(RegionApi.class);
        RegionListResponse regionResponse = regionApi.queryRegions(categoryRequest);

        // When checkResponse returns false, the view is not updated.
        if (presenter.checkResponse(regionResponse)) {
            List regions = ItemWrapper.wrapList(regionResponse.regionList);
            presenter.getView().setData(regions);
            presenter.paging(regionResponse);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestLocationList(String parentId, String type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestLocationListPart, this, this, parentId, type);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, parentId, type, joinPoint};
            // The actual work happens when the aspect runs the closure, which calls
            // doLoadLocationList with the join point as its last argument.
            aspect.onHttpExecutor(new LoadLocationListClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow throws the caught throwable itself, so a checked exception reaches the
            // caller unchanged and undeclared; the outer throw is never reached.
            throw sneakyThrow(throwable);
        }
    }


    static final void doLoadSchoolList(SchoolListPresenter presenter, String regionId, boolean isLoadingMore, JoinPoint joinPoint) {
        UserApi api = presenter.createHttpRequest(UserApi.class);
        ListedSchoolResponse response;
        RegionSearchRequest request = new RegionSearchRequest();
        // A fresh load restarts at page 1. On success pageNo becomes 2, the view's data is
        // replaced, and pull and push are enabled.
        if (!isLoadingMore) {
            presenter.pageNo = 1;
            request.filter.regionId = regionId;
            request.pageInfo = new BaseRequest.PageInfo(presenter.pageNo);
            response = api.listSchools(request);
            if (presenter.checkResponse(response)) {
                ++presenter.pageNo;
                List datas = ItemWrapper.wrapList(response.listedSchoolList);
                presenter.getView().setData(datas);
                presenter.paging(response);
                presenter.getView().setEnablePullAndPush(true);
            }
        } else {
            // Load-more works only after a successful first page. For example, with pageNo at 2 it
            // asks for page 2 and, on success, appends the results and moves to 3. A failed page
            // leaves pageNo unchanged, so the next call retries it. With pageNo at 1 the call does
            // nothing.
            if (presenter.pageNo >= 2) {
                request.filter.regionId = regionId;
                request.pageInfo = new BaseRequest.PageInfo(presenter.pageNo);
                response = api.listSchools(request);
                if (presenter.checkResponse(response)) {
                    ++presenter.pageNo;
                    List datas = ItemWrapper.wrapList(response.listedSchoolList);
                    presenter.getView().addData(datas);
                    presenter.paging(response);
                }
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUserSchool(String regionId, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestUserSchoolPart, this, this, regionId, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The flag is boxed because the state array holds Objects; LoadSchoolListClosure
            // unboxes it again.
            Object[] args = {this, regionId, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new LoadSchoolListClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
