/*
 * Defines course event payloads: empty markers for filter, cancel and refresh success, one event
 * carrying a listed school and one carrying a list of textbook volumes.
 */
package app.event;

import app.response.ListedSchool;
import app.response.TextbookResult;

import java.util.List;

/**
 * 课程相关事件定义
 */
public class CourseEvents {

    /**
     * 课程筛选事件
     */
    public static class CourseFilter {
    }

    /**
     * 课程加载事件
     */
    public static class CourseLoaded {
        public ListedSchool school;

        public CourseLoaded(ListedSchool school) {
            this.school = school;
        }
    }

    /**
     * 课程取消事件
     */
    public static class CourseCancel {
    }

    /**
     * 课程列表加载事件
     */
    public static class CourseListLoaded {
        public List<TextbookResult.TextbookVolume> items;

        /**
         * Keeps the caller's list reference as passed, so later changes to that list show through
         * the event.
         */
        public CourseListLoaded(List<TextbookResult.TextbookVolume> items) {
            this.items = items;
        }
    }

    /**
     * 刷新成功事件 (HomeActivity subscribes; nothing posts it)
     */
    public static class RefreshUpSuccess {
    }
}
