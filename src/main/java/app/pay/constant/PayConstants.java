/*
 * String and int constants for the payment code: a key for an order id, the channel names set as
 * payChannel on pay requests, a type value, and result codes held as strings.
 */
package app.pay.constant;

public class PayConstants {

    public static final String KEY_ORDER_ID = "key_order_id";
    /**
     * 支付宝支付
     */
    public static final String CHANNEL_ALIPAY = "ALIPAY";
    /**
     * 微信支付
     */
    public static final String CHANNEL_WEPAY = "WEPAY";
    public static final String CHANNEL_IAPPAY = "IAPPAY";

    public static final int TYPE_ONE = 1;

    public static final String RESULT_SUCCESS = "9000";
    public static final String RESULT_UNKNOWN = "6004";
    public static final String RESULT_CANCELLED = "6001";
    public static final String RESULT_INVALID_PARAM = "4000";
}
