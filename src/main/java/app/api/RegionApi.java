package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;

import app.base.BaseRequest;
import app.response.RegionListResponse;
import app.response.RegionResult;

/**
 * 地区相关接口
 */
public interface RegionApi {

    /**
     * 根据经纬度获取所在地区信息
     */
    @GET("/location/regions")
    RegionResult getRegionByLocation(@Query("lon") float lon, @Query("lat") float lat);

    /**
     * 根据查询条件批量获取地区的列表
     */
    @POST("/regions/query")
    RegionListResponse queryRegions(@Body BaseRequest baseRequest);
}
