/*
 * Request body carrying a single code value set by the caller.
 */
package app.request;

import app.base.BaseRequest;

public class CodeRequest extends BaseRequest {

    public String code;
}
