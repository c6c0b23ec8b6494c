/*
 * Sends a user's feedback on a daily challenge question to the course API and reports the outcome
 * to the view. courseFeedback builds a join point from the static part made at class load and
 * wraps the presenter, the arguments and that join point in a DayChallengeFeedbackTask. It passes
 * the task to ThreadAspect's HTTP executor, which later runs sendFeedback. sendFeedback reports
 * success after checkResponse. Failures carrying the feedback tag come back through methodError.
 */
package app.feedback;

import com.dorralin.grapecollege.rn.activity.DayChallengeQuestion;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;

import app.api.CourseApi;
import app.request.QuestionFeedbackRequest;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

import java.util.List;

public class DayChallengeQuestionPresenter extends GrapeCollegePresenter<DayChallengeQuestion> {
    /**
     * Given to createHttpRequest; methodError uses it to recognise errors belonging to the
     * feedback call.
     */
    private static final String FEEDBACK_TAG = "http_feedback_question";
    /**
     * Assigned in the static initializer, so it is already set before any instance can call
     * courseFeedback.
     */
    private static JoinPoint.StaticPart courseFeedbackPart = null;

    static {
        initStaticParts();
    }

    // Join point metadata describing courseFeedback for the thread aspect
    private static void initStaticParts() {
        Factory factory = new Factory("DayChallengeQuestionPresenter.java", DayChallengeQuestionPresenter.class);
        courseFeedbackPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "courseFeedback", "com.dorralin.grapecollege.rn.activity.presenter.DayChallengeQuestionPresenter",
                "java.lang.String:java.util.List:java.util.List", "courseId:reasons:descriptions", "", "void"), 24);
    }

    /**
     * Runs inside the task on the executor's thread. Null lists leave reason or userDescription
     * unset. Other lists are sent as toString text, e.g. an ArrayList of "a" and "b" becomes "[a,
     * b]".
     */
    static final void sendFeedback(DayChallengeQuestionPresenter presenter, String courseId, List reasons, List descriptions, JoinPoint joinPoint) {
        CourseApi courseApi = presenter.createHttpRequest(CourseApi.class, FEEDBACK_TAG);
        QuestionFeedbackRequest request = new QuestionFeedbackRequest();
        request.questionId = courseId;
        if (reasons != null) {
            request.reason = reasons.toString();
        }
        if (descriptions != null) {
            request.userDescription = descriptions.toString();
        }
        // feedbackSuccess fires only when checkResponse returns true; otherwise nothing is shown
        // from here.
        if (presenter.checkResponse(courseApi.submitFeedback(request))) {
            presenter.getView().feedbackSuccess();
        }
    }

    // Hands the request body to ThreadAspect so it runs on the HTTP thread
    @ThreadPoint(ThreadType.HTTP)
    public void courseFeedback(String courseId, List<String> reasons, List<String> descriptions) {
        try {
            // Records this presenter as both this and target, together with the three call
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(courseFeedbackPart, this, this, new Object[]{courseId, reasons, descriptions});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order must match the casts in the task: presenter, courseId, reasons, descriptions,
            // join point.
            Object[] args = {this, courseId, reasons, descriptions, joinPoint};
            // The closure's timing and thread are up to onHttpExecutor, not this method.
            aspect.onHttpExecutor(new DayChallengeFeedbackTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes any caught Throwable on unwrapped. rethrow never returns, so the throw
            // keyword only meets Java's flow rules.
            throw rethrow(throwable);
        }
    }

    @Override
    public void methodError(QsException e) {
        // Errors with other tags are left alone. For this tag, the four listed types call
        // feedbackError and any other type is dropped.
        if (FEEDBACK_TAG.equals(e.getRequestTag())) {
            switch (e.getExceptionType()) {
                case UNEXPECTED:
                case CANCEL:
                case HTTP_ERROR:
                case NETWORK_ERROR:
                    getView().feedbackError();
                    break;
            }
        }
    }

    /**
     * The erased cast to T, inferred as unchecked at the call site, lets a checked Throwable
     * escape unwrapped without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
