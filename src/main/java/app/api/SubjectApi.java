package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Path;

import app.base.BaseRequest;
import app.base.BaseResponse;

/**
 * 学科相关接口
 */
public interface SubjectApi {
    /**
     * 查询学科列表
     */
    @POST("/subjects/query")
    BaseResponse querySubjects(@Body BaseRequest baseRequest);

    /**
     * 获取学科详情
     */
    @GET("/subjects/{subjectId}")
    BaseResponse getSubject(@Path String... subjectId);
}
