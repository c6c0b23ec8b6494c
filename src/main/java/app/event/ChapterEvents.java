/*
 * Defines chapter event payloads: an empty cancel marker and a state object built in one of two
 * forms.
 */
package app.event;

/**
 * 章节相关事件定义
 */
public class ChapterEvents {

    /**
     * 章节取消事件
     */
    public static class ChapterCancel {
    }

    /**
     * 章节状态事件
     */
    public static class ChapterState {
        public int index;
        public boolean locked;
        public boolean completed;
        public boolean selected;

        /**
         * Leaves selected false; selection-only updates use the other constructor.
         */
        public ChapterState(int index, boolean locked, boolean completed) {
            this.index = index;
            this.locked = locked;
            this.completed = completed;
        }

        /**
         * Leaves index at 0 and locked and completed false, so in this form those fields carry no
         * information.
         */
        public ChapterState(boolean selected) {
            this.selected = selected;
        }
    }
}
