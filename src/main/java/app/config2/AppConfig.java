package app.config2;

public class AppConfig {
    /**
     * OSS service address used by this configuration. A system property points the app at another
     * server.
     */
    public static final String ossEndpoint = System.getProperty("grapecollege.oss.endpoint", "http://oss-cn-beijing.aliyuncs.com");

    public static final String fileType = "file";
    public static final String imageType = "image";

    /**
     * Timeouts are in milliseconds: 15 * 1000 = 15000 ms, or 15 seconds.
     */
    public static final int connectTimeout = 15 * 1000;
    public static final int socketTimeout = 15 * 1000;
    public static final int maxRetryTimes = 5;
    public static final int maxConcurrentRequests = 2;

    /**
     * Created eagerly when the class loads. bucketName and objectKey are shared mutable state on
     * this single instance.
     */
    private static AppConfig instance = new AppConfig();
    public static AppConfig getInstance(){
        return instance;
    }

    private AppConfig() {}

    public String bucketName;
    public String objectKey;
}
