/*
 * Defines a login result event tagged with one of three outcomes, plus an empty logout marker.
 */
package app.event;

/**
 * 登录相关事件定义
 */
public class LoginEvents {

    /**
     * 登录结果事件
     */
    public static class LoginResult {
        public LoginType type;

        public LoginResult(LoginType type) {
            this.type = type;
        }
    }

    /**
     * 登录类型枚举
     */
    public enum LoginType {
        /**
         * Logout is a value here as well as the separate LogoutEvent class.
         */
        TYPE_LOGIN_SUCCESS, TYPE_LOGIN_CANCEL, TYPE_LOGOUT
    }

    /**
     * 登出事件
     */
    public static class LogoutEvent {
    }
}
