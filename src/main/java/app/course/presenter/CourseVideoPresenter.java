/*
 * Loads recommended course material and exam-point statistics, and submits course feedback over
 * HTTP for a video-playback fragment. Each public request method builds a JoinPoint from a static
 * part prepared in the static initializer. It packs itself, its arguments and that JoinPoint into
 * a closure and passes the closure to ThreadAspect.onHttpExecutor. The closure's run() then calls
 * the matching static fetch or send method, which makes the request and pushes the result into the
 * view when checkResponse accepts it. Feedback requests carry requestTag, so methodError can tell
 * their failures apart.
 */
package app.course.presenter;

import app.api.CourseApi;
import app.api.ExamPointApi;
import app.request.KnowledgePointRequest;
import app.request.QuestionFeedbackRequest;
import app.response.CourseListResult;
import app.response.NceeStatsResult;
import com.dorralin.grapecollege.course.fragment.CourseVideoFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

import java.util.List;

/**
 * Description :视频播放view的presenter层
 */
public class CourseVideoPresenter extends GrapeCollegePresenter<CourseVideoFragment> {
    /**
     * Created on first use by fetchMaterialList and reused on later requests; it stays null until
     * then.
     */
    private CourseApi courseApi;
    private ExamPointApi examPointApi;
    /**
     * Passed to createHttpRequest only for feedback requests; methodError compares it with the
     * exception's tag, so only feedback failures reach showError.
     */
    private static final String requestTag = "http_feedback_course";
    /**
     * Static parts for the three intercepted methods, filled once in the static initializer before
     * any instance exists, so makeJP never receives a null static part.
     */
    private static JoinPoint.StaticPart materialListPoint = null;
    private static JoinPoint.StaticPart examPointsPoint = null;
    private static JoinPoint.StaticPart feedbackPoint = null;

    static {
        preClinit();
    }

    // join point metadata for the methods dispatched through ThreadAspect
    private static void preClinit() {
        Factory factory = new Factory("CourseVideoPresenter.java", CourseVideoPresenter.class);
        // Each signature gives modifiers, method name, declaring type, parameter types, parameter
        // names, exception types and return type; the parameter list must line up with the
        // arguments later passed to Factory.makeJP in the matching method.
        materialListPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestMaterialListData", "com.dorralin.grapecollege.course.presenter.CourseVideoPresenter",
                "java.lang.String", "id", "", "void"), 30);
        examPointsPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getGaoKaoExampointsInfo", "com.dorralin.grapecollege.course.presenter.CourseVideoPresenter",
                "java.util.List", "kpointIds", "", "void"), 40);
        feedbackPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "courseFeedback", "com.dorralin.grapecollege.course.presenter.CourseVideoPresenter",
                "java.lang.String:java.util.List", "courseId:list", "", "void"), 55);
    }

    /**
     * Body of requestMaterialListData, reached through CourseListClosure.run. The joinPoint
     * parameter is not read. The view gets data only when checkResponse accepts the result;
     * otherwise nothing is set here.
     */
    static final void fetchMaterialList(CourseVideoPresenter presenter, String id, JoinPoint joinPoint) {
        // Lazy creation keeps one CourseApi per presenter across repeated requests.
        if (presenter.courseApi == null) presenter.courseApi = presenter.createHttpRequest(CourseApi.class);
        CourseListResult result = presenter.courseApi.getRecommendedCourses(id);
        if (presenter.checkResponse(result)) presenter.getView().setData(result.courseList);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMaterialListData(String id) {
        try {
            // The JoinPoint records this presenter as both this and target, plus the id argument,
            // matching the one-parameter signature in materialListPoint.
            JoinPoint joinPoint = Factory.makeJP(materialListPoint, this, this, id);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Slot order (presenter, id, joinPoint) must match the casts in CourseListClosure.run;
            // reordering would raise a ClassCastException there.
            Object[] state = {this, id, joinPoint};
            aspect.onHttpExecutor(new CourseListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever was thrown while building or dispatching the closure propagates unchanged,
            // checked or not, without being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Body of getGaoKaoExampointsInfo, reached through ExamPointsClosure. Unlike
     * fetchMaterialList, it creates a new ExamPointApi on every call and keeps it nowhere. The id
     * list is sent as given inside a KnowledgePointRequest.
     */
    static final void fetchExamPoints(CourseVideoPresenter presenter, List<String> kpointIds, JoinPoint joinPoint) {
        ExamPointApi statsApi = presenter.createHttpRequest(ExamPointApi.class);
        KnowledgePointRequest statsRequest = new KnowledgePointRequest();
        statsRequest.kpointIds = kpointIds;
        NceeStatsResult result = statsApi.getExamPointStats(statsRequest);
        if (presenter.checkResponse(result)) presenter.getView().setExamPointStats(result);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getGaoKaoExampointsInfo(List<String> kpointIds) {
        try {
            JoinPoint joinPoint = Factory.makeJP(examPointsPoint, this, this, kpointIds);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Slot order must match the casts in ExamPointsClosure.run.
            Object[] state = {this, kpointIds, joinPoint};
            aspect.onHttpExecutor(new ExamPointsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of courseFeedback, reached through FeedbackClosure. The request is created with
     * requestTag so that its failures reach the tagged branch of methodError.
     */
    static final void sendFeedback(CourseVideoPresenter presenter, String courseId, List<String> list, JoinPoint joinPoint) {
        CourseApi requester = presenter.createHttpRequest(CourseApi.class, requestTag);
        QuestionFeedbackRequest feedbackRequest = new QuestionFeedbackRequest();
        feedbackRequest.courseId = courseId;
        // The reasons are sent as the list's toString form; for an ArrayList holding a and b this
        // is [a, b]. A null list throws NullPointerException here.
        feedbackRequest.reason = list.toString();
        if (presenter.checkResponse(requester.createFeedback(feedbackRequest))) presenter.getView().onFeedbackSubmitted();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void courseFeedback(String courseId, List<String> list) {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackPoint, this, this, courseId, list);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Four slots here, matching the casts in FeedbackClosure.run, which reads the
            // JoinPoint from index 3.
            Object[] state = {this, courseId, list, joinPoint};
            aspect.onHttpExecutor(new FeedbackClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void methodError(QsException e) {
        // Errors from requests without this tag are ignored here. For feedback, each of the four
        // listed types shows the view's error state, and any other type does nothing.
        if (requestTag.equals(e.getRequestTag())) {
            switch (e.getExceptionType()) {
                case HTTP_ERROR:
                case UNEXPECTED:
                case NETWORK_ERROR:
                case CANCEL:
                    getView().showError();
                    break;
            }
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
