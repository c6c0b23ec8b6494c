package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Path;

import app.base.BaseRequest;
import app.response.ModelWEPayParameters;
import app.response.OnSalesResponse;
import app.response.OrderDetail;
import app.response.OrderListResult;
import app.response.OrderNoResult;
import app.response.PayResponse;
import app.response.UrlResponse;

/**
 * 订单相关接口
 */
public interface OrderApi {
    /**
     * 查询VIP项目列表
     */
    @GET("/vip/items/list")
    OnSalesResponse getVipItems(@Body BaseRequest baseRequest);

    /**
     * 根据条件批量获取订单列表
     */
    @POST("/order/list")
    OrderListResult queryOrders(@Body BaseRequest baseRequest);

    /**
     * 获取订单详情
     */
    @GET("/order/{orderId}")
    OrderDetail getOrder(@Path String... orderId);

    /**
     * 创建买课订单
     */
    @POST("/order/buyCourse")
    OrderNoResult buyCourse(@Body BaseRequest baseRequest);

    /**
     * 创建购买VIP订单
     */
    @POST("/order/buyVIP")
    OrderNoResult buyVip(@Body BaseRequest baseRequest);

    /**
     * 为订单支付
     */
    @POST("/order/{orderId}/pay")
    PayResponse payOrder(@Body BaseRequest baseRequest, @Path String... orderId);

    /**
     * 基于微信的支付
     */
    @POST("/order/{orderId}/pay/WEPAY")
    ModelWEPayParameters payWithWechat(@Body BaseRequest baseRequest, @Path String... orderId);

    /**
     * 基于支付宝的支付
     */
    @POST("/order/{orderId}/pay/ALIPAY")
    UrlResponse payWithAlipay(@Body BaseRequest baseRequest, @Path String... orderId);

    /**
     * 基于苹果内购的支付
     */
    @POST("/order/{orderId}/pay/IAPPAY")
    UrlResponse payWithIap(@Body BaseRequest baseRequest, @Path String... orderId);
}
