/*
 * Response listing orders, each a full OrderDetail with its products.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class OrderListResult extends BaseResponse {
    public List<OrderDetail> orders;
}
