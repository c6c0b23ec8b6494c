/*
 * Loads a teacher's profile and pages through that teacher's courses over HTTP for a teacher-info
 * fragment. Both public request methods pack themselves, their boxed arguments and a JoinPoint
 * into a closure passed to ThreadAspect.onHttpExecutor. Each closure's run() calls the matching
 * static load method. The load methods share one lazily created CourseApi and the pageIndex
 * counter, and a refresh must succeed before load-more requests fetch anything.
 */
package app.course.presenter;

import app.api.CourseApi;
import app.base.BaseRequest;
import app.request.QuestionSearchRequest;
import app.response.CourseListResult;
import app.response.TeacherInfo;
import com.dorralin.grapecollege.course.fragment.TeacherInfoFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

public class TeacherInfoPresenter extends GrapeCollegePresenter<TeacherInfoFragment> {
    /**
     * Created by whichever load method runs first and shared by both afterwards.
     */
    private CourseApi teacherApi;
    /**
     * The next page to request: 0 before any refresh, 1 while the first refresh is pending or
     * after it fails, and 2 or more once a page has loaded.
     */
    private int pageIndex;
    private static JoinPoint.StaticPart teacherDataPoint = null;
    private static JoinPoint.StaticPart materialListPoint = null;

    static {
        preClinit();
    }

    // join point metadata for the methods dispatched through ThreadAspect
    private static void preClinit() {
        Factory factory = new Factory("TeacherInfoPresenter.java", TeacherInfoPresenter.class);
        teacherDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestTeacherData", "com.dorralin.grapecollege.course.presenter.TeacherInfoPresenter",
                "java.lang.String", "teacherId", "", "void"), 23);
        materialListPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestMaterialListData", "com.dorralin.grapecollege.course.presenter.TeacherInfoPresenter",
                "java.lang.String:boolean", "teacherId:isLoadingMore", "", "void"), 32);
    }

    /**
     * Body of requestTeacherData; the view gets teacher data only when checkResponse accepts the
     * result, otherwise nothing is set here.
     */
    static final void loadTeacherData(TeacherInfoPresenter presenter, String teacherId, JoinPoint joinPoint) {
        if (presenter.teacherApi == null) presenter.teacherApi = presenter.createHttpRequest(CourseApi.class);
        TeacherInfo data = presenter.teacherApi.getTeacher(teacherId);
        if (presenter.checkResponse(data)) presenter.getView().setTeacherData(data);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTeacherData(String teacherId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(teacherDataPoint, this, this, teacherId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Slot order must match the casts in TeacherInfoClosure.run.
            Object[] state = {this, teacherId, joinPoint};
            aspect.onHttpExecutor(new TeacherInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of requestMaterialListData. A refresh always asks for page 1 and replaces the list; a
     * load-more asks for pageIndex and appends to it. pageIndex moves only on success, so a failed
     * load-more retries the same page next time.
     */
    static final void loadTeacherCourses(TeacherInfoPresenter presenter, String teacherId, boolean isLoadingMore, JoinPoint joinPoint) {
        if (presenter.teacherApi == null) presenter.teacherApi = presenter.createHttpRequest(CourseApi.class);
        CourseListResult result;
        QuestionSearchRequest searchRequest = new QuestionSearchRequest();
        searchRequest.filter = new QuestionSearchRequest.QuestionSearchFilter();
        searchRequest.filter.teacherId = teacherId;
        if (isLoadingMore) {
            // A load-more waits for a refresh to succeed: pageIndex is 0 at first and 1 after a
            // failed refresh, so neither case requests or shows anything.
            if (presenter.pageIndex < 2) return;
            searchRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            result = presenter.teacherApi.queryCourses(searchRequest);
            if (presenter.checkResponse(result, true)) {
                // Example: after a refresh pageIndex is 2, so the first load-more fetches page 2
                // and then leaves pageIndex at 3.
                presenter.pageIndex++;
                presenter.getView().addData(result.courseList);
                presenter.paging(result);
            }
        } else {
            // Set before the request, so a load-more that reads pageIndex during or after a failed
            // refresh sees 1 and is dropped.
            presenter.pageIndex = 1;
            searchRequest.pageInfo = new BaseRequest.PageInfo(presenter.pageIndex);
            result = presenter.teacherApi.queryCourses(searchRequest);
            if (presenter.checkResponse(result, true)) {
                // Page 1 is now shown, so the next load-more asks for page 2.
                presenter.pageIndex = 2;
                presenter.getView().setData(result.courseList);
                presenter.paging(result);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMaterialListData(String teacherId, boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(materialListPoint, this, this, teacherId, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Slot order must match TeacherCoursesClosure.run, which unboxes index 2 with
            // Conversions.booleanValue.
            Object[] state = {this, teacherId, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new TeacherCoursesClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
