/*
 * Fetches three kinds of data over HTTP for GaoKaoQuestionExplainActivity: exam-type and
 * exam-point lists for its drop-downs, and a course list for a given filter. Each public request
 * method builds a JoinPoint from its static part and puts this and its arguments into a state
 * array. It then hands the matching closure (NceeTypeClosure, PointDataClosure or
 * CoursesListClosure) to ThreadAspect.onHttpExecutor. The closure calls the matching static load
 * method, with the presenter as its first argument. Each load method calls its API, checks the
 * result with checkResponse, and updates the view only when that check passes.
 */
package sysafen;

import com.dorralin.grapecollege.qa.GaoKaoQuestionExplainActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.ExamPointApi;
import app.api.NceeCourseApi;
import app.api.NceeTypeApi;
import app.base.BaseRequest;
import app.config.Item;
import app.request.ExamPointFilterRequest;
import app.response.ExamPointListResult;
import app.response.NceeTypeListResult;
import app.response.QuestionListResult;
import app.response.SortableItem;
import presenter.grape.GrapeCollegePresenter;
import app.util.ItemWrapper;

import java.util.List;

public class GaoKaoQuestionSysaFen extends GrapeCollegePresenter<GaoKaoQuestionExplainActivity> {
    /**
     * Static parts for the three request methods. They are created once in initStaticParts and
     * shared by all instances.
     */
    private static JoinPoint.StaticPart nceeTypePart    = null;
    private static JoinPoint.StaticPart pointDataPart   = null;
    private static JoinPoint.StaticPart coursesListPart = null;
    /**
     * nceeTypeRequest and examPointRequest are created on first use by loadNceeTypes and
     * loadPointData and kept for later calls.
     */
    private NceeTypeApi   nceeTypeRequest;
    private ExamPointApi  examPointRequest;
    private NceeCourseApi coursesRequest;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("GaoKaoQuestionExplainActivitPresenter.java", GaoKaoQuestionSysaFen.class);
        nceeTypePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestNceeTypeData",
                "com.dorralin.grapecollege.qa.presenter.GaoKaoQuestionExplainActivitPresenter", "", "", "", "void"), 39);
        pointDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestPointData", "com.dorralin.grapecollege.qa.presenter.GaoKaoQuestionExplainActivitPresenter",
                "", "", "", "void"), 53);
        coursesListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestCoursesList",
                "com.dorralin.grapecollege.qa.presenter.GaoKaoQuestionExplainActivitPresenter",
                "com.dorralin.grapecollege.common.http.model.req.ModelCoursesReq", "modelCoursesReq", "", "void"), 65);
    }

    static final void loadNceeTypes(GaoKaoQuestionSysaFen presenter, JoinPoint joinPoint) {
        if (presenter.nceeTypeRequest == null) presenter.nceeTypeRequest = presenter.createHttpRequest(NceeTypeApi.class);
        // No fields are set on this request.
        BaseRequest request = new BaseRequest();
        NceeTypeListResult listResult = presenter.nceeTypeRequest.queryNceeTypes(request);
        if (presenter.checkResponse(listResult)) {
            List<Item<SortableItem>> nceeTypes = ItemWrapper.wrapList(listResult.nceeTypeList);
            // An empty list leaves the view's current drop data as it was. 0 is the drop index
            // used here; loadPointData uses 2.
            if (!nceeTypes.isEmpty()) presenter.getView().setDropData(nceeTypes, 0);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestNceeTypeData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(nceeTypePart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // ThreadAspect runs loadNceeTypes on the HTTP executor
            aspect.onHttpExecutor(new NceeTypeClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves unchanged. The throw keyword tells the
            // compiler that the method ends here.
            throw rethrow(throwable);
        }
    }

    static final void loadPointData(GaoKaoQuestionSysaFen presenter, JoinPoint joinPoint) {
        if (presenter.examPointRequest == null) presenter.examPointRequest = presenter.createHttpRequest(ExamPointApi.class);
        BaseRequest request = new BaseRequest();
        ExamPointListResult listResult = presenter.examPointRequest.queryExamPoints(request);
        if (presenter.checkResponse(listResult)) {
            List<Item<SortableItem>> examPoints = ItemWrapper.wrapList(listResult.examPointList);
            // Same flow as loadNceeTypes, but exam points go to drop index 2.
            if (!examPoints.isEmpty()) presenter.getView().setDropData(examPoints, 2);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestPointData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointDataPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // ThreadAspect runs loadPointData on the HTTP executor
            aspect.onHttpExecutor(new PointDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void loadCourses(GaoKaoQuestionSysaFen presenter, ExamPointFilterRequest filterRequest, JoinPoint joinPoint) {
        // Creates a new NceeCourseApi on every call and sends the caller's filter as given; no
        // page info is set here.
        QuestionListResult listResult = presenter.createHttpRequest(NceeCourseApi.class).queryNceeCourses(filterRequest);
        if (presenter.checkResponse(listResult)) {
            // The whole result, not only its list, is passed to the view.
            presenter.getView().setCoursesData(listResult);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestCoursesList(ExamPointFilterRequest filterRequest) {
        try {
            JoinPoint joinPoint = Factory.makeJP(coursesListPart, this, this, filterRequest);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // This order must match the casts in CoursesListClosure.run.
            Object[] state = {this, filterRequest, joinPoint};
            // ThreadAspect runs loadCourses on the HTTP executor
            aspect.onHttpExecutor(new CoursesListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. T is inferred as
        // RuntimeException at call sites, so callers need no throws clause. Nothing is ever
        // returned.
        throw (T) thrown;
    }
}
