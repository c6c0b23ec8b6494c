/*
 * Reply with an access token and its expiresIn value.
 */
package app.response;

import app.base.BaseResponse;

public class TokenResponse extends BaseResponse {

    public String accessToken;
    public int expiresIn;
}
