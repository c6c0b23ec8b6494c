/*
 * Category query; the filter is created with the request, so callers fill its type, parent id and
 * search text directly.
 */
package app.request;

import app.base.BaseRequest;

import com.garletix.qsbase.common.model.QsModel;

public class CategoryRequest extends BaseRequest {

    public CategoryFilter filter = new CategoryFilter();

    public static class CategoryFilter extends QsModel {
        public String type;
        public String parentId;
        public String q;
    }

}
