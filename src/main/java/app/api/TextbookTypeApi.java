package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.response.TextbookTypeListResult;

/**
 * 教材类型相关接口
 */
public interface TextbookTypeApi {
    /**
     * 查询教材类型列表
     */
    @POST("/textbooks/types/query")
    TextbookTypeListResult queryTextbookTypes(@Body BaseRequest baseRequest);
}
