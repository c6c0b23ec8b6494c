/*
 * Response listing exam points as SortableItem entries, each with an id, name and sort number.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class ExamPointListResult extends BaseResponse {
    public List<SortableItem> examPointList;
}
