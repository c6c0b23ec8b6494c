/*
 * Deprecated response holding DataSetItem rows, each of which is a string array.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

@Deprecated
public class DataSetResult extends BaseResponse {
    private List<DataSetItem> dataSet;

    public static class DataSetItem extends QsModel {
        private String[] dataStr;

        /**
         * The getter and setter pass the same array reference, so a caller's changes to the array
         * show through.
         */
        public String[] getDataStr() {
            return dataStr;
        }

        public void setDataStr(String[] dataStr) {
            this.dataStr = dataStr;
        }
    }
}
