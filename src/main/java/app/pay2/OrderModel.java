/*
 * Response model for an order request. responseData holds the fields returned for a payment, such
 * as orderString, prepayId, partnerId, nonceStr, timeStamp and sign.
 */
package app.pay2;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

public class OrderModel extends BaseResponse {
    /**
     * Starts as an empty object, so the field is non-null unless it is replaced; toString below
     * still checks for null.
     */
    public OrderResponseData responseData = new OrderResponseData();

    public static class OrderResponseData extends QsModel {
        public String fontId;
        public String orderString;
        public String appId;
        public String nonceStr;
        public String orderId;
        public String packageValue;
        public String partnerId;
        public String prepayId;
        public String sign;
        public String timeStamp;

        @Override
        public String toString() {
            // Prints fontId under the label productId, and prints timeStamp without the quotes the
            // other fields get.
            return "ResponseDataModel{" +
                    "productId='" + fontId + '\'' +
                    ", orderString='" + orderString + '\'' +
                    ", appId='" + appId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", packageValue='" + packageValue + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", sign='" + sign + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ModelOrder{" +
                "responseData=" + (responseData == null ? "null" : responseData.toString()) +
                '}';
    }

}
