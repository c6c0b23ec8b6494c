/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Course lists of CourseApi beyond the home tab: GET /courses/search, the caller's favourites
 * (GET and DELETE /users/courses/collections) and browsing history (GET and DELETE
 * /users/courses/browsed, PUT /users/courses/{courseId}/browsed).
 */
final class CourseListHandler {
    /** app.response.CourseListResult whose courses carry collectedAt or lastBrowsedAt. */
    static final class CourseListReply extends Reply {
        List<JsonObject> courseList = new ArrayList<>();
    }

    private final Store store;

    private CourseListHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        CourseListHandler h = new CourseListHandler(store);
        router.add("GET", "/courses/search", h::search);
        router.add("GET", "/users/courses/collections", h::collections);
        router.add("DELETE", "/users/courses/collections", h::removeCollections);
        router.add("GET", "/users/courses/browsed", h::browsed);
        router.add("DELETE", "/users/courses/browsed", h::removeBrowsed);
        router.add("PUT", "/users/courses/{courseId}/browsed", h::addBrowsed);
    }

    /**
     * Courses whose name or teacher's name holds the keyword q (ignoring case), a page of
     * pageNum/pageSize; totalSize counts every match.
     */
    private Object search(ApiRequest request) {
        String q = request.query("q");
        if (q == null || q.trim().isEmpty()) throw ApiException.badRequest("请输入搜索关键词");
        String keyword = q.trim().toLowerCase();
        List<Store.Course> found = new ArrayList<>();
        for (Store.Course course : store.courses()) {
            Store.Teacher teacher = store.teacher(course.teacherId);
            if (course.name.toLowerCase().contains(keyword)
                    || (teacher != null && teacher.name != null && teacher.name.toLowerCase().contains(keyword))) {
                found.add(course);
            }
        }
        CourseListReply reply = new CourseListReply();
        reply.totalSize = found.size();
        for (Store.Course course : request.page(found)) reply.courseList.add(item(course));
        return reply;
    }

    /** The caller's favourites, newest first, each with collectedAt. */
    private Object collections(ApiRequest request) {
        synchronized (store) {
            Map<String, Long> collections = UserHandler.caller(store, request).collections;
            List<String> ids = new ArrayList<>(collections.keySet());
            Collections.reverse(ids);
            CourseListReply reply = new CourseListReply();
            reply.totalSize = ids.size();
            for (String id : request.page(ids)) {
                JsonObject item = item(store.course(id));
                item.addProperty("collectedAt", format(collections.get(id)));
                reply.courseList.add(item);
            }
            return reply;
        }
    }

    /** Removes the comma-separated courseIds from the caller's favourites. */
    private Object removeCollections(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            for (String id : courseIds(request)) {
                if (user.collections.remove(id) != null) store.course(id).statistics.collectNum--;
            }
            return new Reply();
        }
    }

    /** The caller's browsing history, last watched first, each with lastBrowsedAt and lastWatchAt. */
    private Object browsed(ApiRequest request) {
        synchronized (store) {
            Map<String, Store.Browse> browsed = UserHandler.caller(store, request).browsed;
            List<String> ids = new ArrayList<>(browsed.keySet());
            Collections.reverse(ids);
            CourseListReply reply = new CourseListReply();
            reply.totalSize = ids.size();
            for (String id : request.page(ids)) {
                Store.Browse browse = browsed.get(id);
                JsonObject item = item(store.course(id));
                item.addProperty("lastBrowsedAt", format(browse.at));
                item.addProperty("lastWatchAt", browse.lastWatchAt);
                reply.courseList.add(item);
            }
            return reply;
        }
    }

    /** Removes the comma-separated courseIds from the caller's browsing history. */
    private Object removeBrowsed(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            for (String id : courseIds(request)) user.browsed.remove(id);
            return new Reply();
        }
    }

    /**
     * app.request.CourseWatchRequest: the course goes to the top of the caller's history with the
     * watch position; an unknown course answers 404.
     */
    private Object addBrowsed(ApiRequest request) {
        synchronized (store) {
            Store.User user = UserHandler.caller(store, request);
            String id = request.pathParam("courseId");
            if (store.course(id) == null) throw new ApiException(404, "课程不存在");
            Store.Browse browse = new Store.Browse();
            browse.at = System.currentTimeMillis();
            if (request.body().has("lastWatchAt") && !request.body().get("lastWatchAt").isJsonNull()) {
                browse.lastWatchAt = request.body().get("lastWatchAt").getAsInt();
            }
            user.browsed.remove(id);
            user.browsed.put(id, browse);
            return new Reply();
        }
    }

    private JsonObject item(Store.Course course) {
        return Router.GSON.toJsonTree(HomeHandler.courseItem(store, course)).getAsJsonObject();
    }

    private static List<String> courseIds(ApiRequest request) {
        String ids = request.query("courseIds");
        if (ids == null || ids.trim().isEmpty()) throw ApiException.badRequest("请选择课程");
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
