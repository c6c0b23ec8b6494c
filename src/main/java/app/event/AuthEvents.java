/*
 * Defines two event payloads: a token event holding a deep-link event type and a message event
 * holding a text.
 */
package app.event;

import app.user.DeepLinkEventType;

/**
 * 认证相关事件定义
 */
public class AuthEvents {

    /**
     * token事件
     */
    public static class TokenEvent {
        /**
         * Unlike message below, this field is not final and can be reassigned after construction.
         */
        public DeepLinkEventType type;

        public TokenEvent(DeepLinkEventType type) {
            this.type = type;
        }
    }

    /**
     * 消息事件
     */
    public static class MessageEvent {
        public final String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }
}
