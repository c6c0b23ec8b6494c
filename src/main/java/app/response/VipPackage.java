/*
 * VIP package: a vipType string and its list of VipItem products.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class VipPackage extends BaseResponse {
    public String vipType;
    public List<VipItem> vipItems;
}
