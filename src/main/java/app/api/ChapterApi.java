package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.response.ChapterListResponse;

/**
 * 章节相关接口
 */
public interface ChapterApi {
    /**
     * 查询章节列表
     */
    @POST("/chapters/query")
    ChapterListResponse queryChapters(@Body BaseRequest baseRequest);
}
