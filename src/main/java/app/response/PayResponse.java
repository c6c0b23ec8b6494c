package app.response;

import app.base.BaseResponse;

/**
 * Answer of POST /order/{orderId}/pay (OrderApi.payOrder).
 */
public class PayResponse extends BaseResponse {
}
