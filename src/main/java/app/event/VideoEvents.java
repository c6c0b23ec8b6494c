package app.event;

/**
 * 视频相关事件定义
 */
public class VideoEvents {

    /**
     * 视频取消事件
     */
    public static class VideoCancel {
    }
}
