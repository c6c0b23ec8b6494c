/*
 * Loads courses for ExplainFragment ten items per page, off the caller's thread.
 * requestCoursesList puts its arguments and a join point into an ExplainCoursesListClosure and
 * gives it to ThreadAspect, and that closure calls loadCourses. loadCourses then queries
 * NceeCourseApi and sends the results to the view. pageNumber is the state shared between calls: a
 * refresh resets it, and a load-more uses it and advances it. A refresh must therefore succeed
 * before any load-more has an effect.
 */
package sysafen;

import com.dorralin.grapecollege.qa.fragment.ExplainFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.api.NceeCourseApi;
import app.base.BaseRequest;
import app.request.ExamPointFilterRequest;
import app.response.QuestionListResult;
import presenter.grape.GrapeCollegePresenter;

public class ExplainFragmentPresenter extends GrapeCollegePresenter<ExplainFragment> {
    /**
     * Built once when the class loads and reused by every requestCoursesList call to make its
     * JoinPoint.
     */
    private static JoinPoint.StaticPart coursesListPart = null;
    private NceeCourseApi coursesRequest;
    /**
     * Next page to fetch. It is 0 until the first refresh and 2 after a successful refresh.
     */
    private int           pageNumber;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ExplainFragmentPreseter.java", ExplainFragmentPresenter.class);
        coursesListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestCoursesList", "com.dorralin.grapecollege.qa.presenter.ExplainFragmentPreseter",
                "com.dorralin.grapecollege.common.http.model.req.ModelCoursesReq:boolean", "modelCoursesReq:isLoadingMore",
                "", "void"), 24);
    }

    static final void loadCourses(ExplainFragmentPresenter presenter, ExamPointFilterRequest filterRequest, boolean isLoadingMore, JoinPoint joinPoint) {
        // The API client is created on the first call and reused by later calls on the same
        // presenter.
        if (presenter.coursesRequest == null) presenter.coursesRequest = presenter.createHttpRequest(NceeCourseApi.class);
        if (isLoadingMore) {
            // A value below 2 means no refresh has succeeded yet, so the load-more does nothing.
            // Example: a successful refresh sets 2; a load-more then fetches page 2 and moves to 3
            // on success. On failure it stays at 2, so a retry asks for page 2 again.
            if (presenter.pageNumber >= 2) {
                filterRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageNumber, 10);
                QuestionListResult listResult = presenter.coursesRequest.queryNceeCourses(filterRequest);
                if (presenter.checkResponse(listResult, true)) {
                    presenter.pageNumber++;
                    // Leaves the caller's filter pointing at the next page; the new items are
                    // appended to the view rather than replacing it.
                    filterRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageNumber, 10);
                    presenter.getView().addData(listResult.questionList);
                    presenter.paging(listResult);
                }
            }
        } else {
            // A refresh always restarts at page 1, and on success it replaces the view's data.
            presenter.pageNumber = 1;
            filterRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageNumber, 10);
            QuestionListResult listResult = presenter.coursesRequest.queryNceeCourses(filterRequest);
            if (presenter.checkResponse(listResult, true)) {
                presenter.pageNumber = 2;
                presenter.getView().setData(listResult.questionList);
                presenter.paging(listResult);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestCoursesList(ExamPointFilterRequest filterRequest, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(coursesListPart, this, this, filterRequest, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, filterRequest, Conversions.booleanObject(isLoadingMore), joinPoint};
            // ThreadAspect runs loadCourses on the HTTP executor
            aspect.onHttpExecutor(new ExplainCoursesListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
