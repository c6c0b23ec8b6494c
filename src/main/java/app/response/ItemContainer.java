/*
 * Reply type whose only content is the nested Item, a holder for a name.
 */
package app.response;

import app.base.BaseResponse;

public class ItemContainer extends BaseResponse {
    public static class Item {
        public String name;
    }
}
