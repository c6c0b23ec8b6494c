/*
 * Reply holding a list of named ItemContainer.Item entries.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class ItemListResponse extends BaseResponse {
    public List<ItemContainer.Item> list;
}
