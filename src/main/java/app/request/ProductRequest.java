/*
 * Request body naming one product by its id string.
 */
package app.request;

import app.base.BaseRequest;

public class ProductRequest extends BaseRequest {

    public String productId;
}
