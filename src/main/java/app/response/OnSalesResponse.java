/*
 * Reply listing the VIP packages currently on sale.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class OnSalesResponse extends BaseResponse {

    public List<VipPackage> onSales;
}
