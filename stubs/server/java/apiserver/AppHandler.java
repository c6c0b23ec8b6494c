/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

/**
 * app/api/AppApi: GET /app/publicParameter and GET /app/checkUpdate.
 */
final class AppHandler {
    /** app.response.ServiceInfoResponse. */
    static final class ServiceInfoReply extends Reply {
        String customerSevPhone;
        String userPact;
    }

    /** app.response.AppUpdateResponse. */
    static final class AppUpdateReply extends Reply {
        String versionCode;
        String downloadUrl;
        String updateTitle;
        boolean isForcedUpdate;
    }

    private final Store store;

    private AppHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        AppHandler h = new AppHandler(store);
        router.add("GET", "/app/publicParameter", h::publicParameters);
        router.add("GET", "/app/checkUpdate", h::checkUpdate);
    }

    private Object publicParameters(ApiRequest request) {
        Store.PublicParameters parameters = store.publicParameters();
        ServiceInfoReply reply = new ServiceInfoReply();
        reply.customerSevPhone = parameters.customerSevPhone;
        reply.userPact = parameters.userPact;
        return reply;
    }

    /**
     * The latest published version; the app compares its code with its own.
     */
    private Object checkUpdate(ApiRequest request) {
        Store.AppVersion latest = store.latestVersion();
        AppUpdateReply reply = new AppUpdateReply();
        if (latest != null) {
            reply.versionCode = String.valueOf(latest.versionCode);
            reply.downloadUrl = latest.downloadUrl;
            reply.updateTitle = latest.updateTitle;
            reply.isForcedUpdate = latest.isForcedUpdate;
        }
        return reply;
    }
}
