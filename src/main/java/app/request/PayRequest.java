/*
 * Order request body carrying only the chosen pay channel string.
 */
package app.request;

import app.base.BaseRequest;

public class PayRequest extends BaseRequest {
    //下单支付渠道
    public String payChannel;
}
