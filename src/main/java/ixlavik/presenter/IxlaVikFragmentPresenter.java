/*
 * Loads the user's browsed-course list page by page and deletes browsed entries, pushing the
 * results into the IxlaVikFragment view. The public request methods don't run their bodies
 * directly. Each builds an AspectJ join point and a closure holding the presenter and its
 * arguments, then hands the closure to ThreadAspect's HTTP executor hook. The closure's run later
 * calls the matching static Impl method. The Impl methods share pageIndex and the lazily created
 * CourseApi on the presenter.
 */
package ixlavik.presenter;

import app.api.CourseApi;
import app.base.BaseRequest;
import app.base.BaseResponse;
import app.config.Item;
import app.request.QuestionSearchRequest;
import app.response.CourseInfo;
import app.response.CourseListResult;
import app.util.ItemWrapper;
import com.dorralin.grapecollege.ixlavik.fragment.IxlaVikFragment;
import presenter.grape.GrapeCollegePresenter;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class IxlaVikFragmentPresenter extends GrapeCollegePresenter<IxlaVikFragment> {
    /**
     * Filled once by the static initializer; makeJP needs these descriptors before any request
     * method runs.
     */
    private static JoinPoint.StaticPart requestMaterialListPart = null;
    private static JoinPoint.StaticPart requestDelBrowsePart = null;
    /**
     * Next page to fetch: set to 2 after the first page succeeds and raised by one after each
     * successful load-more.
     */
    private int pageIndex;
    /**
     * Created on first use by whichever request runs first.
     */
    private CourseApi httpRequest;

    static {
        initJoinPoints();
    }

    // Static join point descriptors for the methods routed through ThreadAspect
    private static void initJoinPoints() {
        // The names and parameter types in these signatures describe requestMaterialListData and
        // requestDelBrowseData and must stay in step with them.
        Factory factory = new Factory("IxlaVikFragmentPresenter.java", IxlaVikFragmentPresenter.class);
        requestMaterialListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestMaterialListData",
                "com.dorralin.grapecollege.ixlavik.presenter.IxlaVikFragmentPresenter", "boolean:boolean",
                "isLoadingMore:isDelete", "", "void"), 31);
        requestDelBrowsePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestDelBrowseData", "com.dorralin.grapecollege.ixlavik.presenter.IxlaVikFragmentPresenter",
                "java.lang.String", "courseIds", "", "void"), 74);
    }

    static final void requestMaterialListDataImpl(IxlaVikFragmentPresenter presenter, boolean isLoadingMore, boolean isDelete, JoinPoint joinPoint) {
        if (presenter.httpRequest == null) presenter.httpRequest = presenter.createHttpRequest(CourseApi.class);

        QuestionSearchRequest request = new QuestionSearchRequest();
        if (isLoadingMore) {
            // Load-more does nothing until a first page has succeeded; on a new presenter
            // pageIndex is 0, so the call is skipped.
            if (presenter.pageIndex >= 2) {
                request.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
                CourseListResult response = presenter.httpRequest.getBrowsed("10", String.valueOf(presenter.pageIndex));
                // pageIndex advances only on a passing response, so after a failure the next
                // load-more asks for the same page again.
                if (presenter.checkResponse(response, true)) {
                    presenter.pageIndex++;
                    List<Item<CourseInfo>> list = ItemWrapper.wrapList(response.courseList);
                    // Only appended items get expanded set; the refresh path below never sets it.
                    if (isDelete){
                        for (Item item : list) {
                            item.expanded = true;
                        }
                    }
                    presenter.getView().addData(list);
                    presenter.paging(response);
                }
            }
        } else {
            // Refresh always restarts at page 1. Trace: page 1 succeeds, pageIndex becomes 2,
            // load-more fetches page 2, then pageIndex becomes 3.
            presenter.pageIndex = 1;
            request.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            CourseListResult response = presenter.httpRequest.getBrowsed("10", String.valueOf(presenter.pageIndex));
            if (presenter.checkResponse(response, true)) {
                presenter.pageIndex = 2;
                presenter.getView().setData(ItemWrapper.wrapList(response.courseList));
                presenter.paging(response);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMaterialListData(boolean isLoadingMore, boolean isDelete) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestMaterialListPart, this, this, Conversions.booleanObject(isLoadingMore), Conversions.booleanObject(isDelete));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order here is the order RequestMaterialListTask reads: presenter, isLoadingMore,
            // isDelete, join point.
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), Conversions.booleanObject(isDelete), joinPoint};
            // The request body runs only when the aspect invokes this closure, not inside this
            // method.
            aspect.onHttpExecutor(new RequestMaterialListTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void requestDelBrowseDataImpl(IxlaVikFragmentPresenter presenter, String courseIds, JoinPoint joinPoint) {
        // Null ids skip the request entirely, and the view gets no callback.
        if (courseIds != null) {
            if (presenter.httpRequest == null) {
                presenter.httpRequest = presenter.createHttpRequest(CourseApi.class);
            }
            BaseResponse response = presenter.httpRequest.removeBrowsed(courseIds);
            // On success the view is told to delete. On failure the server message is shown only
            // if a response came back; a null response shows nothing.
            if (presenter.checkResponse(response)) {
                presenter.getView().delete(true);
            } else {
                if (response != null)
                    QsToast.show(response.message);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestDelBrowseData(String courseIds) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestDelBrowsePart, this, this, courseIds);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order here is the order RequestDelBrowseTask reads: presenter, course ids, join
            // point.
            Object[] state = {this, courseIds, joinPoint};
            aspect.onHttpExecutor(new RequestDelBrowseTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
