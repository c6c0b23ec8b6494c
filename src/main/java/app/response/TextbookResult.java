/*
 * Declares no fields of its own and only groups the textbook item, type and volume models.
 * TextbookVolume refers to its type both through typeId and through an embedded TextbookType, and
 * it is the element type of TextbookVolumeListResult.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

public class TextbookResult extends BaseResponse {

    public static class TextbookItem extends QsModel {
        public String id;
        public String name;
    }

    public static class TextbookType extends QsModel {
        public String id;
        public String name;
    }

    public static class TextbookVolume extends QsModel {
        public String id;
        public String typeId;
        public String name;
        public String major;
        public TextbookType type;
    }
}
