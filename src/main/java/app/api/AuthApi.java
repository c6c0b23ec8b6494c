package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;

import app.base.BaseRequest;
import app.base.BaseResponse;
import app.response.LoginResponse;
import app.response.TokenResponse;

/**
 * 认证相关接口
 */
public interface AuthApi {

    /**
     * 发送验证码
     */
    @POST("/authcode/send")
    BaseResponse sendAuthCode(@Body BaseRequest baseRequest);

    /**
     * 登录
     */
    @POST("/auth/login")
    LoginResponse login(@Body BaseRequest baseRequest);

    /**
     * 刷新令牌
     */
    @GET("/auth/token/refresh")
    TokenResponse refreshToken();

    /**
     * 登出
     */
    @POST("/auth/logout")
    BaseResponse logout(@Body BaseRequest baseRequest);
}
