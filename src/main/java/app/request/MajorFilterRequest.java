/*
 * Major filter request; the filter is built with the request, and its search text q starts empty
 * rather than null.
 */
package app.request;

import app.base.BaseRequest;

import com.garletix.qsbase.common.model.QsModel;

public class MajorFilterRequest extends BaseRequest {

    public MajorFilter filter = new MajorFilter();

    public static class MajorFilter extends QsModel {
        public String typeId;
        public String major;
        public String q = "";
    }

}
