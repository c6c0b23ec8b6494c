package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.response.QuestionListResult;

/**
 * NCEE相关课程接口
 */
public interface NceeCourseApi {
    /**
     * 查询NCEE相关课程列表
     */
    @POST("/questions/ncee/courses")
    QuestionListResult queryNceeCourses(@Body BaseRequest baseRequest);
}
