package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.PUT;

import app.base.BaseRequest;
import app.base.BaseResponse;
import app.response.ListedSchoolResponse;
import app.response.LoginResponse;
import app.response.VipStatusResult;

/**
 * 用户相关接口
 */
public interface UserApi {
    /**
     * 获取当前登录用户信息
     */
    @GET("/me")
    LoginResponse.UserInfo getMe();

    /**
     * 创建一个用户信息
     */
    @POST("/users")
    LoginResponse createUser(@Body BaseRequest baseRequest);

    /**
     * 更改当前用户资料
     */
    @PUT("/users/profile")
    BaseResponse updateProfile(@Body BaseRequest baseRequest);

    /**
     * 兑换码兑换
     */
    @POST("/user/exchange")
    VipStatusResult exchange(@Body BaseRequest baseRequest);

    /**
     * 查询上架学校列表
     */
    @POST("/listedSchools/list")
    ListedSchoolResponse listSchools(@Body BaseRequest baseRequest);
}
