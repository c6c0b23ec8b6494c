package app.event;

/**
 * 分享相关事件定义
 */
public class ShareEvents {

    /**
     * 分享取消事件
     */
    public static class ShareCancel {
    }
}
