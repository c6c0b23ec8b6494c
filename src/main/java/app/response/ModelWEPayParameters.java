/*
 * Holds the seven fields a WeChat PayReq needs, under their lower-case JSON names; DownloadTask
 * copies each one into the request by hand.
 */
package app.response;

import app.base.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters of an order (POST /order/{orderId}/pay/WEPAY), copied into a PayReq.
 */
public class ModelWEPayParameters extends BaseResponse {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * package is a Java keyword, so the JSON key is mapped to packageX instead.
     */
    @SerializedName("package") public String packageX;
    public String sign;
}
