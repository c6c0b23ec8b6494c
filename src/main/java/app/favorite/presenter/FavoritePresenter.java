/*
 * Loads and deletes the user's favourite courses, with each HTTP call sent through ThreadAspect's
 * HTTP executor. The public request methods build an AspectJ join point and pack the presenter,
 * their arguments and the join point into a closure before submitting it. The static
 * loadCollectionList and delCollections hold the request logic. pageIndex is shared state: a
 * refresh resets it to 1 and moves it to 2 on success, and each successful load-more fetches page
 * pageIndex and then advances it. CourseApi is created on first use by either path.
 */
package app.favorite.presenter;

import com.dorralin.grapecollege.favorite.fragment.FavoriteFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.api.CourseApi;
import app.base.BaseRequest;
import app.base.BaseResponse;
import app.config.Item;
import presenter.grape.GrapeCollegePresenter;
import app.request.QuestionSearchRequest;
import app.response.CourseInfo;
import app.response.CourseListResult;
import app.util.ItemWrapper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class FavoritePresenter extends GrapeCollegePresenter<FavoriteFragment> {
    private static JoinPoint.StaticPart requestCollectionListPart;
    private static JoinPoint.StaticPart requestDelCollectionPart;
    private CourseApi httpService;
    /**
     * Next page for load-more; it stays below 2 until a refresh succeeds, so load-more does
     * nothing before that.
     */
    private int pageIndex;

    static {
        Factory factory = new Factory("FavoritePresenter.java", FavoritePresenter.class);
        requestCollectionListPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestCollectionListData", "app.favorite.presenter.FavoritePresenter",
                "boolean:boolean", "isLoadingMore:isDelete", "", "void"), 24);
        requestDelCollectionPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestDelCollectionData", "app.favorite.presenter.FavoritePresenter",
                "java.lang.String", "courseIds", "", "void"), 57);
    }

    // body of requestCollectionListData, run on the HTTP executor
    static final void loadCollectionList(FavoritePresenter presenter, final boolean isLoadingMore, final boolean isDelete, JoinPoint joinPoint) {
        if (presenter.httpService == null) presenter.httpService = presenter.createHttpRequest(CourseApi.class);
        QuestionSearchRequest request = new QuestionSearchRequest();
        if (isLoadingMore) {
            // Trace: a refresh succeeds and pageIndex becomes 2; load-more then fetches page 2 in
            // pages of 10 and sets 3. A failed response leaves the index unchanged, so the same
            // page is requested again.
            if (presenter.pageIndex >= 2) {
                request.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
                CourseListResult response = presenter.httpService.getCollections("10", String.valueOf(presenter.pageIndex));
                if (presenter.checkResponse(response, true)) {
                    List<CourseInfo> list = response.courseList;
                    presenter.pageIndex++;
                    List<Item<CourseInfo>> courseInfoItems = ItemWrapper.wrapList(list);
                    // In delete mode, appended rows are marked expanded so they show checkboxes
                    // like the rows already listed; the refresh path below does not mark rows.
                    if (isDelete) {
                        for (Item<CourseInfo> courseInfoItem : courseInfoItems) {
                            courseInfoItem.expanded = true;
                        }
                    }
                    presenter.getView().addData(courseInfoItems);
                    // paging receives the same response after the view has been updated.
                    presenter.paging(response);
                }
            }
        } else {
            // A refresh always restarts from page 1 and hands its list to setData instead of
            // addData.
            presenter.pageIndex = 1;
            request.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            CourseListResult response = presenter.httpService.getCollections("10", String.valueOf(presenter.pageIndex));
            if (presenter.checkResponse(response, true)) {
                List<CourseInfo> list = response.courseList;
                presenter.pageIndex = 2;
                presenter.getView().setData(ItemWrapper.wrapList(list));
                presenter.paging(response);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP) public void requestCollectionListData(final boolean isLoadingMore, final boolean isDelete) {
        JoinPoint joinPoint = Factory.makeJP(requestCollectionListPart, this, this, Conversions.booleanObject(isLoadingMore), Conversions.booleanObject(isDelete));
        // The booleans are boxed because the closure state is an Object array; they keep the order
        // of the join point arguments.
        Object[] state = {this, Conversions.booleanObject(isLoadingMore), Conversions.booleanObject(isDelete), joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new CollectionListClosure(state).linkClosureAndJoinPoint(69648));
    }

    // body of requestDelCollectionData, run on the HTTP executor
    static final void delCollections(FavoritePresenter presenter, final String courseIds, JoinPoint joinPoint) {
        // A null id string makes no request and no view call.
        if (courseIds != null) {
            if (presenter.httpService == null) presenter.httpService = presenter.createHttpRequest(CourseApi.class);
            BaseResponse response = presenter.httpService.removeCollections(courseIds);
            // On failure the server's message is shown as a toast; a null response shows nothing
            // here.
            if (presenter.checkResponse(response)) presenter.getView().delete(true);
            else if (response != null) QsToast.show(response.message);
        }
    }

    @ThreadPoint(ThreadType.HTTP) public void requestDelCollectionData(final String courseIds) {
        JoinPoint joinPoint = Factory.makeJP(requestDelCollectionPart, this, this, courseIds);
        ThreadAspect.aspectOf().onHttpExecutor(new DelCollectionClosure(new Object[]{this, courseIds, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
