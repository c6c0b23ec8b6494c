/*
 * Textbook query; each new filter starts with the textbook volume id stored in UserConfig at that
 * moment, and callers may overwrite it.
 */
package app.request;

import app.base.BaseRequest;
import app.config.UserConfig;

import com.garletix.qsbase.common.model.QsModel;

public class TextbookFilterRequest extends BaseRequest {
    public TextbookFilter filter = new TextbookFilter();

    public static class TextbookFilter extends QsModel {
        public String textbookVolumeId = UserConfig.getInstance().textbookVolumeId;
        public String q;
    }
}
