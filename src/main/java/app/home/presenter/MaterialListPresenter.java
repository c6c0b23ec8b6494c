/*
 * Loads the course list for MaterialListFragment, filtered by textbook chapter or exam point and
 * paged for refresh or load-more. It also loads statistics for a list of exam points.
 * requestMaterialListData and requestExamPointsInfo pack the presenter, their arguments and a join
 * point into StringArgRunner or ListArgRunner and hand them to ThreadAspect's HTTP executor.
 * loadMaterialListData and loadExamPointsInfo hold the request logic. pageIndex, which holds the
 * next page to request, and the CourseApi client are kept between calls.
 */
package app.home.presenter;

import com.dorralin.grapecollege.home.fragment.MaterialListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.api.CourseApi;
import app.api.ExamPointApi;
import app.base.BaseRequest;
import app.keys.AppKeys;
import app.request.KnowledgePointRequest;
import app.request.QuestionSearchRequest;
import app.response.CourseListResult;
import app.response.NceeStatsResult;
import presenter.grape.GrapeCollegePresenter;

import java.util.ArrayList;
import java.util.List;

public class MaterialListPresenter extends GrapeCollegePresenter<MaterialListFragment> {
    private static JoinPoint.StaticPart requestMaterialListDataPoint = null;
    private static JoinPoint.StaticPart requestExamPointsInfoPoint = null;
    private int pageIndex;
    /**
     * Created on the first loadMaterialListData call and reused afterwards. loadExamPointsInfo
     * builds its own ExamPointApi on each call.
     */
    private CourseApi materialListRequest;

    static {
        initJoinPoints();
    }

    // 切面线程调度所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("MaterialListPresenter.java", MaterialListPresenter.class);
        requestMaterialListDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestMaterialListData", "com.dorralin.grapecollege.home.presenter.MaterialListPresenter",
                "java.lang.String:int:boolean", "id:index:isLoadingMore", "", "void"), 30);
        requestExamPointsInfoPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestExamPointsInfo", "com.dorralin.grapecollege.home.presenter.MaterialListPresenter",
                "java.util.List", "ids", "", "void"), 70);
    }

    static final void loadMaterialListData(MaterialListPresenter presenter, String id, int index, boolean isLoadingMore, JoinPoint joinPoint) {
        if (null == presenter.materialListRequest) {
            presenter.materialListRequest = presenter.createHttpRequest(CourseApi.class);
        }
        CourseListResult response;
        QuestionSearchRequest params = new QuestionSearchRequest();
        params.filter = new QuestionSearchRequest.QuestionSearchFilter();
        // 1，根据不同传值区分对 filter赋值
        switch (index) {
            // Example: index 2 sets only textbookChapterId. Index 4 wraps id in a one-element
            // examPointIds list. Any other index sends the filter with neither field set.
            case AppKeys.chapterFilterType:
                params.filter.textbookChapterId = id;
                break;
            case AppKeys.examPointFilterType:
                List<String> list = new ArrayList<>();
                list.add(id);
                params.filter.examPointIds = list;
                break;
            default:
                break;
        }

        // 2，根据具体加载不同分页数据
        if (isLoadingMore) {
            // Load-more runs only once a refresh has succeeded, which makes pageIndex 2 or more.
            // Example: a refresh fetches page 1 and sets 2, then a load-more fetches page 2 and
            // sets 3. A rejected page leaves pageIndex unchanged, so the next load-more asks for
            // the same page.
            if (presenter.pageIndex >= 2) {
                params.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
                response = presenter.materialListRequest.queryCourses(params);
                if (presenter.checkResponse(response, true)) {
                    presenter.pageIndex += 1;
                    presenter.getView().addData(response.courseList);
                    presenter.paging(response);
                }
            }
        } else {
            // A refresh always restarts at page 1 and advances to 2 only when checkResponse
            // accepts the response.
            presenter.pageIndex = 1;
            params.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            response = presenter.materialListRequest.queryCourses(params);
            if (presenter.checkResponse(response, true)) {
                presenter.pageIndex = 2;
                presenter.getView().setData(response.courseList);
                presenter.paging(response);
            }
        }
    }

    /**
     * 查询当前教材或知识点内的视频列表
     *
     * @param id            chapterId或examPointId
     * @param index         筛选类型：2按章节，4按知识点
     * @param isLoadingMore true loadMore，false refresh
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestMaterialListData(String id, int index, boolean isLoadingMore) {
        // The boxed int and boolean in state must keep this order for StringArgRunner to
        // unpack them.
        try {
            JoinPoint joinPoint = Factory.makeJP(requestMaterialListDataPoint, this, this,
                    new Object[]{id, Conversions.intObject(index), Conversions.booleanObject(isLoadingMore)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, id, Conversions.intObject(index), Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new StringArgRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * ids is a raw List placed directly into the request's exampointIds. The view is told only
     * when checkResponse accepts the stats.
     */
    static final void loadExamPointsInfo(MaterialListPresenter presenter, List ids, JoinPoint joinPoint) {
        ExamPointApi httpRequest = presenter.createHttpRequest(ExamPointApi.class);
        KnowledgePointRequest request = new KnowledgePointRequest();
        request.exampointIds = ids;
        NceeStatsResult response = httpRequest.getExamPointStats(request);
        if (presenter.checkResponse(response)) {
            presenter.getView().setExamPointData(response);
        }
    }

    /**
     * 加载 知识点统计
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestExamPointsInfo(List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestExamPointsInfoPoint, this, this, ids);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, ids, joinPoint};
            aspect.onHttpExecutor(new ListArgRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given Throwable unwrapped. The erased cast lets checked exceptions pass
     * undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
