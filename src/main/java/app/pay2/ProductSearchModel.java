/*
 * Request body whose searchMap carries a numeric channel and a productId; searchMap starts as an
 * empty object.
 */
package app.pay2;

import app.base.BaseRequest;

import com.garletix.qsbase.common.model.QsModel;

public class ProductSearchModel extends BaseRequest {
    public SearchParams searchMap = new SearchParams();

    public static class SearchParams extends QsModel {
        public int channel;
        public String productId;
    }
}
