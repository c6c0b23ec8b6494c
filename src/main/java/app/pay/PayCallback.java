/*
 * Callback that reports a payment's channel, product and final status.
 */
package app.pay;

import app.pay2.PayChannel;
import app.pay2.PayResultStatus;

public interface PayCallback {
    void onPayResult(PayChannel channel, String productId, PayResultStatus status);
}
