/*
 * Payment outcomes, each holding a fixed display message that getMessage returns.
 */
package app.pay2;

public enum PayResultStatus {
    SUCCESS("支付成功"),
    CANCEL("取消"), UN_KNOW("结果未知，请求服务端获取支付结果"), FAIL("未知错误");

    public final String message;

    PayResultStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
