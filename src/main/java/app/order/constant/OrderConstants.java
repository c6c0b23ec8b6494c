/*
 * Order-related string constants: a bundle key, and the two-digit order state codes that
 * OrderListItem compares against OrderDetail.orderState.
 */
package app.order.constant;

public class OrderConstants {

    public static final String KEY_ORDER_ID = "bundle_key_order_id";
    /**
     * 待支付
     */
    public static final String STATE_WAITING_PAY = "00";
    /**
     * 支付中
     */
    public static final String STATE_PAY_PROCESSING = "10";
    /**
     * 支付完成
     */
    public static final String STATE_FINISHED = "20";
    /**
     * 交易关闭
     */
    public static final String STATE_CLOSED = "90";
}
