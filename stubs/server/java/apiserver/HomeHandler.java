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
 * The home tab: GET /operations/{plate} (OperationApi), POST /chapters/query (ChapterApi),
 * POST /exampoints/query and /exampoints/stats (ExamPointApi), POST /courses/query (CourseApi).
 */
final class HomeHandler {
    /** app.response.SortableItem. */
    static final class SortableItem {
        String id;
        String name;
        int sortNum;
    }

    /** app.response.ChapterListResponse. */
    static final class ChapterListReply extends Reply {
        List<SortableItem> chapterList = new ArrayList<>();
    }

    /** app.response.ExamPointListResult. */
    static final class ExamPointListReply extends Reply {
        List<SortableItem> examPointList = new ArrayList<>();
    }

    /** app.response.NceeStatsResult.ExamPointStat. */
    static final class ExamPointStat {
        String pointId;
        String pointName;
        int avgValue;
        String probability;
        List<Store.QuestionCount> questionTypes;
    }

    /** app.response.NceeStatsResult. */
    static final class StatsReply extends Reply {
        int yearsNum;
        List<ExamPointStat> stats = new ArrayList<>();
    }

    /** com.dorralin.grapecollege.video.VideoPlayRecord as the course answers carry it. */
    static final class VideoItem {
        String videoId;
        String title;
        String coverURL;
        float duration;
        int size;
        VideoItem playInfo;
    }

    /** app.response.CourseInfo. */
    static class CourseItem extends Reply {
        String id;
        String type;
        String name;
        String price;
        String originalPrice;
        String introduction;
        String shareURL;
        int previewDuration;
        List<String> kpointIds;
        Store.Teacher teacher;
        VideoItem video;
        Store.Statistics statistics;
    }

    /** app.response.CourseListResult. */
    static final class CourseListReply extends Reply {
        List<CourseItem> courseList = new ArrayList<>();
    }

    private final Store store;

    private HomeHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        HomeHandler h = new HomeHandler(store);
        router.add("GET", "/operations/{plate}", h::operation);
        router.add("POST", "/chapters/query", h::queryChapters);
        router.add("POST", "/exampoints/query", h::queryExamPoints);
        router.add("POST", "/exampoints/stats", h::examPointStats);
        router.add("POST", "/courses/query", h::queryCourses);
    }

    /** The plate's banner and icons as stored; 404 for an unknown plate. */
    private Object operation(ApiRequest request) {
        JsonObject operation = store.operation(request.pathParam("plate"));
        if (operation == null) throw new ApiException(404, "运营位不存在");
        JsonObject reply = Router.GSON.toJsonTree(new Reply()).getAsJsonObject();
        for (String key : operation.keySet()) reply.add(key, operation.get(key));
        return reply;
    }

    /** The chapters of filter.textbookVolumeId in sortNum order; none without a volume. */
    private Object queryChapters(ApiRequest request) {
        String volumeId = ApiRequest.string(request.filter(), "textbookVolumeId");
        List<Store.Chapter> found = new ArrayList<>();
        for (Store.Chapter chapter : store.chapters()) {
            if (chapter.volumeId.equals(volumeId)) found.add(chapter);
        }
        found.sort(Comparator.comparingInt(c -> c.sortNum));
        ChapterListReply reply = new ChapterListReply();
        reply.totalSize = found.size();
        for (Store.Chapter chapter : request.page(found)) reply.chapterList.add(sortableItem(chapter.id, chapter.name, chapter.sortNum));
        return reply;
    }

    /** Every exam point in sortNum order. */
    private Object queryExamPoints(ApiRequest request) {
        List<Store.ExamPoint> found = new ArrayList<>(store.examPoints());
        found.sort(Comparator.comparingInt(p -> p.sortNum));
        ExamPointListReply reply = new ExamPointListReply();
        reply.totalSize = found.size();
        for (Store.ExamPoint point : request.page(found)) reply.examPointList.add(sortableItem(point.id, point.name, point.sortNum));
        return reply;
    }

    /**
     * Statistics of the exam points named in exampointIds, or covering one of kpointIds: one
     * entry per point that was asked in a past exam, and yearsNum = the number of different
     * years these points were asked in. No such point gives empty statistics.
     */
    private Object examPointStats(ApiRequest request) {
        Set<String> pointIds = strings(request.body(), "exampointIds");
        Set<String> kpointIds = strings(request.body(), "kpointIds");
        StatsReply reply = new StatsReply();
        Set<Integer> years = new HashSet<>();
        for (Store.ExamPoint point : store.examPoints()) {
            if (!pointIds.contains(point.id) && !intersects(kpointIds, point.kpointIds)) continue;
            if (point.years == null || point.years.isEmpty()) continue;
            ExamPointStat stat = new ExamPointStat();
            stat.pointId = point.id;
            stat.pointName = point.name;
            stat.avgValue = point.avgValue;
            stat.probability = point.probability;
            stat.questionTypes = point.questionTypes;
            reply.stats.add(stat);
            years.addAll(point.years);
        }
        reply.yearsNum = years.size();
        reply.totalSize = reply.stats.size();
        return reply;
    }

    /**
     * Courses by filter.textbookChapterId, filter.examPointIds (any of them) and filter.teacherId,
     * a page of the body's pageInfo; totalSize counts every match.
     */
    private Object queryCourses(ApiRequest request) {
        JsonObject filter = request.filter();
        String chapterId = ApiRequest.string(filter, "textbookChapterId");
        String teacherId = ApiRequest.string(filter, "teacherId");
        Set<String> pointIds = strings(filter, "examPointIds");
        List<Store.Course> found = new ArrayList<>();
        for (Store.Course course : store.courses()) {
            if (isSet(chapterId) && !chapterId.equals(course.textbookChapterId)) continue;
            if (isSet(teacherId) && !teacherId.equals(course.teacherId)) continue;
            if (!pointIds.isEmpty() && !intersects(pointIds, course.examPointIds)) continue;
            found.add(course);
        }
        CourseListReply reply = new CourseListReply();
        reply.totalSize = found.size();
        for (Store.Course course : request.page(found)) reply.courseList.add(courseItem(store, course));
        return reply;
    }

    /** The answer form of a course, teacher and video included. */
    static CourseItem courseItem(Store store, Store.Course course) {
        CourseItem item = new CourseItem();
        item.id = course.id;
        item.type = course.type;
        item.name = course.name;
        item.price = course.price;
        item.originalPrice = course.originalPrice;
        item.introduction = course.introduction;
        item.shareURL = course.shareURL;
        item.previewDuration = course.previewDuration;
        item.kpointIds = course.kpointIds;
        item.teacher = store.teacher(course.teacherId);
        item.statistics = course.statistics;
        if (course.video != null) {
            item.video = videoItem(course.video);
            item.video.playInfo = videoItem(course.video);
        }
        return item;
    }

    private static VideoItem videoItem(Store.Video video) {
        VideoItem item = new VideoItem();
        item.videoId = video.videoId;
        item.title = video.title;
        item.coverURL = video.coverURL;
        item.duration = video.duration;
        item.size = video.size;
        return item;
    }

    static SortableItem sortableItem(String id, String name, int sortNum) {
        SortableItem item = new SortableItem();
        item.id = id;
        item.name = name;
        item.sortNum = sortNum;
        return item;
    }

    /** The strings of an array member; empty when it is missing or not an array. */
    private static Set<String> strings(JsonObject object, String name) {
        Set<String> values = new HashSet<>();
        JsonElement element = object.get(name);
        if (element != null && element.isJsonArray()) {
            for (JsonElement e : (JsonArray) element) if (!e.isJsonNull()) values.add(e.getAsString());
        }
        return values;
    }

    private static boolean intersects(Set<String> wanted, List<String> values) {
        if (values != null) for (String value : values) if (wanted.contains(value)) return true;
        return false;
    }

    private static boolean isSet(String s) {
        return s != null && !s.isEmpty();
    }
}
