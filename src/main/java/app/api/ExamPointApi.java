package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.response.ExamPointListResult;
import app.response.NceeStatsResult;

/**
 * 考试要点相关接口
 */
public interface ExamPointApi {
    /**
     * 查询考试要点列表
     */
    @POST("/exampoints/query")
    ExamPointListResult queryExamPoints(@Body BaseRequest baseRequest);

    /**
     * 获取统计数据
     */
    @POST("/exampoints/stats")
    NceeStatsResult getExamPointStats(@Body BaseRequest baseRequest);
}
