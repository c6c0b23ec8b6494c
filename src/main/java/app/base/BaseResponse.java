/*
 * Fields common to replies; isSuccess returns true whatever code or message hold.
 */
package app.base;

import com.garletix.qsbase.common.model.QsModel;

public class BaseResponse extends QsModel {
    public String code;
    public String message;
    public int totalSize;

    public boolean isSuccess() {
        return true;
    }
}
