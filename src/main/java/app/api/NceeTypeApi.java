package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.response.NceeTypeListResult;

/**
 * NCEE类型相关接口
 */
public interface NceeTypeApi {
    /**
     * 查询NCEE类型列表
     */
    @POST("/nceetypes/query")
    NceeTypeListResult queryNceeTypes(@Body BaseRequest baseRequest);
}
