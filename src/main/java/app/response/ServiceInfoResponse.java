/*
 * Reply carrying the customerSevPhone and userPact values as strings.
 */
package app.response;

import app.base.BaseResponse;

public class ServiceInfoResponse extends BaseResponse {
    public String customerSevPhone;
    public String userPact;
}
