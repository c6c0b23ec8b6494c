/*
 * Response listing textbook volumes with the TextbookResult.TextbookVolume model.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class TextbookVolumeListResult extends BaseResponse {
    public List<TextbookResult.TextbookVolume> textbookVolumeList;
}
