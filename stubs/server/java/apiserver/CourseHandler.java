/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The course screen (CourseApi): GET /user/courseAuthentication, GET /courses/{courseId},
 * PUT /users/courses/{courseId}/like and /unlike, POST /users/courses/{courseId}/collections,
 * PUT /users/courses/{courseId}/share, GET /courses/{courseId}/recommend,
 * POST /courses/createFeedback and GET /teachers/{teacherId}.
 */
final class CourseHandler {
    /** How many courses the course tab recommends. */
    static final int RECOMMENDED = 2;

    /** app.response.CourseInfo as the access check fills it. */
    static final class AccessReply extends Reply {
        String id;
        boolean islook;
    }

    /** app.course.constant.LikeResponse. */
    static final class LikeReply extends Reply {
        int likeNum;
    }

    private final Store store;

    private CourseHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        CourseHandler h = new CourseHandler(store);
        router.add("GET", "/user/courseAuthentication", h::access);
        router.add("GET", "/courses/{courseId}", h::course);
        router.add("PUT", "/users/courses/{courseId}/like", h::like);
        router.add("PUT", "/users/courses/{courseId}/unlike", h::unlike);
        router.add("POST", "/users/courses/{courseId}/collections", h::collect);
        router.add("PUT", "/users/courses/{courseId}/share", h::share);
        router.add("GET", "/courses/{courseId}/recommend", h::recommend);
        router.add("POST", "/courses/createFeedback", h::feedback);
        router.add("GET", "/teachers/{teacherId}", h::teacher);
    }

    /**
     * islook: the whole video may be watched, because the course is free, the caller bought it
     * or the caller is a member. Without a known token only free courses.
     */
    private Object access(ApiRequest request) {
        synchronized (store) {
            Store.Course course = course(request.query("courseId"));
            AccessReply reply = new AccessReply();
            reply.id = course.id;
            reply.islook = mayWatch(store.userByToken(request.bearerToken()), course);
            return reply;
        }
    }

    /**
     * The course with the caller's state: isLiked, isCollected, islook, lastWatchAt (ms into the
     * video, from the browsing history), and a play credential for its video.
     */
    private Object course(ApiRequest request) {
        synchronized (store) {
            Store.Course course = course(request.pathParam("courseId"));
            Store.User user = store.userByToken(request.bearerToken());
            JsonObject reply = Router.GSON.toJsonTree(HomeHandler.courseItem(store, course)).getAsJsonObject();
            reply.addProperty("isLiked", user != null && user.likes.contains(course.id));
            reply.addProperty("isCollected", user != null && user.collections.containsKey(course.id));
            reply.addProperty("islook", mayWatch(user, course));
            Store.Browse browse = user == null ? null : user.browsed.get(course.id);
            reply.addProperty("lastWatchAt", browse == null ? 0 : browse.lastWatchAt);
            if (reply.has("video")) reply.getAsJsonObject("video").addProperty("playAuth", playAuth());
            return reply;
        }
    }

    /** Adds the course to the caller's likes; a course already liked is counted once. */
    private Object like(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            Store.Course course = course(request.pathParam("courseId"));
            if (user.likes.add(course.id)) course.statistics.likeNum++;
            LikeReply reply = new LikeReply();
            reply.likeNum = course.statistics.likeNum;
            return reply;
        }
    }

    private Object unlike(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            Store.Course course = course(request.pathParam("courseId"));
            if (user.likes.remove(course.id)) course.statistics.likeNum--;
            LikeReply reply = new LikeReply();
            reply.likeNum = course.statistics.likeNum;
            return reply;
        }
    }

    /** Adds the course to the caller's favourites (DELETE /users/courses/collections removes). */
    private Object collect(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            Store.Course course = course(request.pathParam("courseId"));
            if (!user.collections.containsKey(course.id)) {
                user.collections.put(course.id, System.currentTimeMillis());
                course.statistics.collectNum++;
            }
            return new Reply();
        }
    }

    /** Counts a share; the message tells how often the course has been shared. */
    private Object share(ApiRequest request) {
        synchronized (store) {
            Store.Course course = course(request.pathParam("courseId"));
            course.statistics.shareNum++;
            Reply reply = new Reply();
            reply.message = "分享成功，本课已被分享" + course.statistics.shareNum + "次";
            return reply;
        }
    }

    /**
     * Up to RECOMMENDED other courses: of the same chapter first, then sharing an exam point,
     * then of the same teacher.
     */
    private Object recommend(ApiRequest request) {
        synchronized (store) {
            Store.Course course = course(request.pathParam("courseId"));
            List<Store.Course> found = new ArrayList<>();
            for (int pass = 0; pass < 3; pass++) {
                for (Store.Course other : store.courses()) {
                    if (found.size() == RECOMMENDED) break;
                    if (other == course || found.contains(other)) continue;
                    boolean near = pass == 0 ? same(course.textbookChapterId, other.textbookChapterId)
                            : pass == 1 ? shares(course.examPointIds, other.examPointIds)
                            : same(course.teacherId, other.teacherId);
                    if (near) found.add(other);
                }
            }
            HomeHandler.CourseListReply reply = new HomeHandler.CourseListReply();
            reply.totalSize = found.size();
            for (Store.Course other : found) reply.courseList.add(HomeHandler.courseItem(store, other));
            return reply;
        }
    }

    /** app.request.QuestionFeedbackRequest: the caller's suggestion on courseId; reason is required. */
    private Object feedback(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            Store.Course course = course(ApiRequest.string(request.body(), "courseId"));
            String reason = ApiRequest.string(request.body(), "reason");
            if (reason == null || reason.replaceAll("[\\[\\]\\s,]", "").isEmpty()) throw ApiException.badRequest("请填写建议内容");
            Store.CourseFeedback feedback = new Store.CourseFeedback();
            feedback.userId = user.id;
            feedback.courseId = course.id;
            feedback.reason = reason;
            feedback.createdAt = System.currentTimeMillis();
            store.addCourseFeedback(feedback);
            return new Reply();
        }
    }

    /**
     * app.response.TeacherInfo: the teacher with the description of the teacher's page, and the
     * page's video (with a play credential) when it has one.
     */
    private Object teacher(ApiRequest request) {
        synchronized (store) {
            Store.Teacher teacher = store.teacher(request.pathParam("teacherId"));
            if (teacher == null) throw new ApiException(404, "老师不存在");
            JsonObject reply = Router.GSON.toJsonTree(new Reply()).getAsJsonObject();
            JsonObject fields = Router.GSON.toJsonTree(teacher).getAsJsonObject();
            for (String key : fields.keySet()) reply.add(key, fields.get(key));
            Store.TeacherPage page = store.teacherPage(teacher.id);
            if (page != null && page.description != null) reply.addProperty("description", page.description);
            if (page != null && page.video != null) {
                JsonObject video = Router.GSON.toJsonTree(page.video).getAsJsonObject();
                video.add("playInfo", Router.GSON.toJsonTree(page.video));
                video.addProperty("playAuth", playAuth());
                reply.add("video", video);
            }
            return reply;
        }
    }

    /** The course of the id; 404 when there is none. */
    private Store.Course course(String id) {
        Store.Course course = id == null ? null : store.course(id);
        if (course == null) throw new ApiException(404, "课程不存在");
        return course;
    }

    private boolean mayWatch(Store.User user, Store.Course course) {
        return Double.parseDouble(course.price) == 0
                || user != null && (store.hasBought(user, course.id) || store.vipType(user) != null);
    }

    /** A new credential for playing one video; the video service takes it as given. */
    private static String playAuth() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean shares(List<String> a, List<String> b) {
        if (a != null && b != null) for (String s : a) if (b.contains(s)) return true;
        return false;
    }
}
