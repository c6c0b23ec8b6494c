/*
 * An order record whose amounts, times and statuses are all plain strings. It holds the purchased
 * products as OrderProduct entries plus the string lists cando and canPayChannel. It also serves
 * as the element type of OrderListResult.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class OrderDetail extends BaseResponse {
    public String orderNo;
    public String createTime;
    public String orderState;
    public String statusName;
    public String userId;
    /**
     * Both amount and originalAmount are strings, so compare them only after parsing.
     */
    public String amount;
    public String originalAmount;
    public String payCompleteTime;
    public String orderType;
    public String payChannel;
    public String orderSource;
    public String couponType;
    public String couponReason;
    public List<OrderProduct> item;
    public List<String> cando;
    public List<String> canPayChannel;

    public static class OrderProduct extends QsModel {
        public String productId;
        public String productName;
        public String productType;
        public String productTerm;
    }
}
