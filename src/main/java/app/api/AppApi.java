package app.api;

import com.garletix.qsbase.common.aspect.GET;

import app.response.AppUpdateResponse;
import app.response.ServiceInfoResponse;

/**
 * 应用相关接口
 */
public interface AppApi {
    /**
     * 获取公共参数
     */
    @GET("/app/publicParameter")
    ServiceInfoResponse getPublicParameters();

    /**
     * 检查应用更新
     */
    @GET("/app/checkUpdate")
    AppUpdateResponse checkUpdate();
}
