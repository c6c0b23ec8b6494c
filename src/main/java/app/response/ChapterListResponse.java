/*
 * Serializable reply holding the chapter list as SortableItem entries.
 */
package app.response;

import app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ChapterListResponse extends BaseResponse implements Serializable {

    public List<SortableItem> chapterList;

}
