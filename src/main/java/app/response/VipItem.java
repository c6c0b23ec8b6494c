/*
 * VIP product entry with id, amount, name and tags, all held as strings.
 */
package app.response;

import app.base.BaseResponse;

public class VipItem extends BaseResponse {

    public String productId;
    public String amount;
    public String productName;
    public String tags;

}
