/*
 * Loads the user's course list (getUserCourse) page by page for HasBuyFragment. requestListData
 * packs this presenter, the load-more flag and a join point into a HasBuyClosure and hands it to
 * ThreadAspect's HTTP executor, which leads to doRequestListData. That method shares pageIndex and
 * the cached CourseApi across calls: a refresh fetches page 1, and each successful load-more
 * fetches the next page.
 */
package hasbuy.presenter;

import com.dorralin.grapecollege.hasbuy.fragment.HasBuyFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import app.api.CourseApi;
import app.base.BaseRequest;
import app.response.UserCourseListResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

public class HasBuyPresenter extends GrapeCollegePresenter<HasBuyFragment> {
    private static JoinPoint.StaticPart requestListDataPart = null;
    /**
     * Created on the first request and reused after that.
     */
    private CourseApi courseApi;
    /**
     * Holds the next page to fetch: 0 before any request, 1 after a refresh that fails, and 2 or
     * more once a refresh succeeds.
     */
    int pageIndex;

    static {
        initStaticParts();
    }

    //为requestListData的切面调用准备静态连接点
    private static void initStaticParts() {
        Factory factory = new Factory("HasBuyFragmentParsenter.java", HasBuyPresenter.class);
        requestListDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestListData", "com.dorralin.grapecollege.hasbuy.presenter.HasBuyFragmentParsenter", "boolean",
                "isLoadingMore", "", "void"), 22);
    }

    //requestListData的实际执行体，由切面在HTTP线程中调用
    static final void doRequestListData(HasBuyPresenter presenter, boolean isLoadingMore, JoinPoint joinPoint){
        //加载数据
        if (presenter.courseApi == null) presenter.courseApi = presenter.createHttpRequest(CourseApi.class);
        BaseRequest request=new BaseRequest();

        if(isLoadingMore){//加载更多数据
            // Load-more runs only after a successful refresh has moved pageIndex past 1, and
            // otherwise does nothing. For example, after a refresh pageIndex is 2, so this
            // requests page 2 and on success moves to 3.
            if(presenter.pageIndex>1) {
                request.pageInfo=new BaseRequest.PageInfo(presenter.pageIndex);
                UserCourseListResult response=presenter.courseApi.getUserCourse(request);
                // If the check fails, pageIndex stays the same, so the next load-more asks for the
                // same page again.
                if(presenter.checkResponse(response,true)){
                    presenter.pageIndex++;
                    presenter.getView().addData(response.userCourseList);
                    presenter.paging(response);
                }
            }
        }else{//刷新数据
            // A refresh always restarts at page 1, whatever page was loaded before.
            presenter.pageIndex=1;
            request.pageInfo=new BaseRequest.PageInfo(presenter.pageIndex);
            UserCourseListResult response=presenter.courseApi.getUserCourse(request);
            if(presenter.checkResponse(response, true)){
                // Set straight to 2, the page after the one just fetched; setData replaces the
                // view's data instead of appending to it.
                presenter.pageIndex = 2;
                presenter.getView().setData(response.userCourseList);
                presenter.paging(response);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestListData(boolean isLoadingMore){
        try {
            JoinPoint joinPoint = Factory.makeJP(requestListDataPart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new HasBuyClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
