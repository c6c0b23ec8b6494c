/*
 * Reply carrying one URL string in reqUrl.
 */
package app.response;

import app.base.BaseResponse;

public class UrlResponse extends BaseResponse {

    public String reqUrl;
}
