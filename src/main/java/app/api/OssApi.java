package app.api;

import com.garletix.qsbase.common.aspect.GET;

import app.request.StsTokenResponse;

/**
 * OSS对象存储相关接口
 */
public interface OssApi {

    /**
     * 获取OSS的STS临时token
     */
    @GET("/oss/user-profile/sts")
    StsTokenResponse getOssStsToken();
}
