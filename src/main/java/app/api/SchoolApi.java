package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Path;

import app.base.BaseRequest;
import app.base.BaseResponse;

/**
 * 学校相关接口
 */
public interface SchoolApi {
    /**
     * 查询学校列表
     */
    @POST("/schools/query")
    BaseResponse querySchools(@Body BaseRequest baseRequest);

    /**
     * 获取学校详情
     */
    @POST("/schools/{schoolId}")
    BaseResponse getSchool(@Body BaseRequest baseRequest, @Path String... schoolId);
}
