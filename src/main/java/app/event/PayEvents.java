/*
 * Defines payment event payloads: an empty cancel marker and a result naming the pay channel,
 * product id and status.
 */
package app.event;

import app.pay2.PayChannel;
import app.pay2.PayResultStatus;

/**
 * 支付相关事件定义
 */
public class PayEvents {

    /**
     * 支付取消事件
     */
    public static class PayCancel {
    }

    /**
     * 支付结果事件
     */
    public static class PayResult {
        public PayChannel channel;
        public PayResultStatus state;
        public String productId;

        /**
         * Takes the product id before the status, while the fields list status first.
         */
        public PayResult(PayChannel channel, String productId, PayResultStatus state) {
            this.channel = channel;
            this.state = state;
            this.productId = productId;
        }

        @Override
        public String toString() {
            // Wraps productId in single quotes, so a null id prints as 'null'.
            return "PayResult{" +
                    "channel=" + channel +
                    ", state=" + state +
                    ", productId='" + productId + '\'' +
                    '}';
        }
    }
}
