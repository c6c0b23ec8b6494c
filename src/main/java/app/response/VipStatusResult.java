/*
 * Response with a VIP level text, an error code and message, and agingDays as an int.
 */
package app.response;

import app.base.BaseResponse;

public class VipStatusResult extends BaseResponse {
    public String vipProductLevelText;
    public String errMsg;
    public int errCode;
    public int agingDays;
}
