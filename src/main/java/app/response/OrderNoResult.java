/*
 * Response whose only own field is the order number string.
 */
package app.response;

import app.base.BaseResponse;

public class OrderNoResult extends BaseResponse {
    public String orderNo;
}
