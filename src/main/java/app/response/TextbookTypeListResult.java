/*
 * Response listing textbook types. Both the result and its items implement Serializable, and the
 * list is declared as ArrayList, a serializable type, rather than List.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TextbookTypeListResult extends BaseResponse implements Serializable {
    public ArrayList<TextbookTypeItem> textbookTypeList;

    public static class TextbookTypeItem extends QsModel implements Serializable {
        public String id;
        public String name;
    }
}
