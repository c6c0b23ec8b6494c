/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Questions: POST /questions/feedback (CourseApi.submitFeedback: a report on a question), POST
 * /nceetypes/query (NceeTypeApi: the past-exam papers) and POST /questions/ncee/courses
 * (NceeCourseApi: the explained past-exam questions, filtered by paper, years and exam point).
 */
final class QuestionHandler {
    /** app.response.NceeTypeListResult. */
    static final class NceeTypeListReply extends Reply {
        List<HomeHandler.SortableItem> nceeTypeList = new ArrayList<>();
    }

    /** app.response.CourseQuestionResponse. */
    static final class CourseQuestionItem extends Reply {
        HomeHandler.CourseItem course;
        JsonObject question;
    }

    /** app.response.QuestionListResult. */
    static final class QuestionListReply extends Reply {
        List<CourseQuestionItem> questionList = new ArrayList<>();
    }

    private final Store store;

    private QuestionHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        QuestionHandler h = new QuestionHandler(store);
        router.add("POST", "/questions/feedback", h::submitFeedback);
        router.add("POST", "/nceetypes/query", h::queryNceeTypes);
        router.add("POST", "/questions/ncee/courses", h::queryNceeCourses);
    }

    /**
     * Keeps an app.request.QuestionFeedbackRequest with the caller (null without a known token);
     * a report with neither reason nor description is refused.
     */
    private Object submitFeedback(ApiRequest request) {
        JsonObject body = request.body();
        Store.QuestionFeedback feedback = new Store.QuestionFeedback();
        feedback.courseId = ApiRequest.string(body, "courseId");
        feedback.questionId = ApiRequest.string(body, "questionId");
        feedback.reason = ApiRequest.string(body, "reason");
        feedback.userDescription = ApiRequest.string(body, "userDescription");
        if (isBlank(feedback.reason) && isBlank(feedback.userDescription)) throw ApiException.badRequest("请填写反馈内容");
        Store.User user = store.userByToken(request.bearerToken());
        feedback.userId = user == null ? null : user.id;
        feedback.createdAt = System.currentTimeMillis();
        store.addQuestionFeedback(feedback);
        return new Reply();
    }

    /** Every paper in sortNum order. */
    private Object queryNceeTypes(ApiRequest request) {
        List<Store.NceeType> found = new ArrayList<>(store.nceeTypes());
        found.sort(Comparator.comparingInt(t -> t.sortNum));
        NceeTypeListReply reply = new NceeTypeListReply();
        reply.totalSize = found.size();
        for (Store.NceeType type : request.page(found)) reply.nceeTypeList.add(HomeHandler.sortableItem(type.id, type.name, type.sortNum));
        return reply;
    }

    /**
     * The questions of filter.nceeTypeId, filter.examPointId and any of filter.years (each unset
     * or empty one matches all), newest year first, each with the course that explains it; a page
     * of the body's pageInfo, totalSize counting every match.
     */
    private Object queryNceeCourses(ApiRequest request) {
        JsonObject filter = request.filter();
        String nceeTypeId = ApiRequest.string(filter, "nceeTypeId");
        String examPointId = ApiRequest.string(filter, "examPointId");
        Set<String> years = new HashSet<>();
        JsonElement yearList = filter.get("years");
        if (yearList != null && yearList.isJsonArray()) {
            for (JsonElement year : (JsonArray) yearList) if (!year.isJsonNull()) years.add(year.getAsString());
        }
        List<Store.NceeQuestion> found = new ArrayList<>();
        for (Store.NceeQuestion question : store.nceeQuestions()) {
            if (!isBlank(nceeTypeId) && !nceeTypeId.equals(question.nceeTypeId)) continue;
            if (!isBlank(examPointId) && !examPointId.equals(question.examPointId)) continue;
            if (!years.isEmpty() && !years.contains(question.year)) continue;
            found.add(question);
        }
        found.sort(Comparator.comparing((Store.NceeQuestion q) -> q.year).reversed().thenComparing(q -> q.id));
        QuestionListReply reply = new QuestionListReply();
        reply.totalSize = found.size();
        for (Store.NceeQuestion question : request.page(found)) {
            CourseQuestionItem item = new CourseQuestionItem();
            item.course = HomeHandler.courseItem(store, store.course(question.courseId));
            item.question = question.question;
            reply.questionList.add(item);
        }
        return reply;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
