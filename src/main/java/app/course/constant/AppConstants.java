/*
 * Holds shared constants for the course screens. It has a request timeout, bundle and parameter
 * keys for passing course, point, video and teacher ids between screens, and plain integers named
 * after their own values.
 */
package app.course.constant;

public class AppConstants {
    /**
     * 1000 * 5 evaluates to 5000; the Ms suffix gives the unit as milliseconds.
     */
    public static final int requestTimeoutMs = 1000 * 5;

    public static final String paramCourseId = "courseId";
    public static final String paramCourseName = "courseName";

    /* 点位的id和名字 */
    public static final String paramPointId = "pointId";
    public static final String paramPointName = "pointName";

    /* 通用数字常量 */
    public static final int code88 = 88;
    public static final int code44 = 44;
    public static final int code22 = 22;
    public static final int code16 = 16;
    public static final int code11 = 11;
    public static final int code8 = 8;
    public static final int code5 = 5;
    public static final int code2 = 2;
    public static final int code1 = 1;
    public static final int code0 = 0;

    /* course使用的键值 */
    public static final String keyVideoId = "bundle_key_video_id";

    public static final String keyVideoType = "bundle_key_video_type";

    public static final String keyCourseId = "bundle_key_course_id";

    public static final String keyCourseIntroduce = "bundle_key_course_introduce";

    public static final String keyCourseIsFree = "bundle_key_course_isfree";

    public static final String keyTeacherId = "bundle_key_teacher_id";

    public static final String keyTeacherCover = "bundle_key_teacher_cover";

    /* course试题 */
    public static final String keyCourseQuestion = "course_question";
}
