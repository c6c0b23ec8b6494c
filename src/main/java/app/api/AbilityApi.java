package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.GET;

import app.base.BaseRequest;
import app.response.AbilityResponse;

/**
 * 能力相关接口
 */
public interface AbilityApi {
    /**
     * 获取能力列表
     */
    @GET("/abilities")
    AbilityResponse getAbilities(@Body BaseRequest baseRequest);
}
