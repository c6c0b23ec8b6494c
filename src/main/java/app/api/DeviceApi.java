/*
 * Declares one POST call to /device that sends a request body and returns a base response.
 */
package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.base.BaseResponse;

public interface DeviceApi {
    @POST("/device")
    BaseResponse registerDevice(@Body BaseRequest baseRequest);
}
