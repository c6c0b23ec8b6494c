/*
 * Defines a mutable playback state with progress, paused and muted values behind getters and
 * setters; a new instance starts at progress 0, not paused and not muted.
 */
package app.event;

/**
 * 播放相关事件定义
 */
public class PlaybackEvents {

    /**
     * 播放状态数据类
     */
    public static class PlaybackState {
        private int progress;
        private boolean paused;
        private boolean muted;

        public int getProgress() {
            return progress;
        }

        /**
         * Stores any int as given, with no range check.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isPaused() {
            return paused;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }
    }
}
