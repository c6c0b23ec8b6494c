/*
 * Reply carrying a single message text.
 */
package app.response;

import app.base.BaseResponse;

public class MessageResponse extends BaseResponse {
    public String message;
}
