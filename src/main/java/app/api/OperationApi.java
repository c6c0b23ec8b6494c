/*
 * Declares a GET to /operations/{plate}, filling that path segment from its argument and returning
 * home page data.
 */
package app.api;

import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.Path;

import app.response.HomePageData;

public interface OperationApi {

    /**
     * 获取操作页面数据
     */
    @GET("/operations/{plate}")
    HomePageData getOperation(@Path String... plate);

}
