/*
 * Request body carrying one phone number, set by the caller.
 */
package app.request;

import app.base.BaseRequest;

public class PhoneRequest extends BaseRequest {

    public String phone;
}
