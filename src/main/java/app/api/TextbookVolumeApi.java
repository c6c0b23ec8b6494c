package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.response.TextbookVolumeListResult;

/**
 * 教材分册相关接口
 */
public interface TextbookVolumeApi {
    /**
     * 查询教材分册列表
     */
    @POST("/textbooks/volumes/query")
    TextbookVolumeListResult queryTextbookVolumes(@Body BaseRequest baseRequest);
}
