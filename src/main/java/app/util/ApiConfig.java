/*
 * Supplies the root address for API requests: a system property's value when set, otherwise the
 * production constant, so every caller derives its endpoints from one place.
 */
package app.util;

import com.garletix.qsbase.common.utils.QsHelper;

/**
 * api生产环境和开发环境配置类
 */
public class ApiConfig {
    private static final String DEV_BASE_URL  = "https://api.dev.backend.example/api/v1.3";
    private static final String PROD_BASE_URL = "https://api.backend.example/api/v1.3";

    public static String getBaseUrl() {
        if (QsHelper.getInstance().getApplication().isLogOpen()) {
        }
        // A system property points the app at another server.
        return System.getProperty("grapecollege.api.baseUrl", PROD_BASE_URL);
    }


}
