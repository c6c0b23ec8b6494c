/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

/**
 * app/api/DeviceApi: POST /device records an app.request.DeviceInfoRequest (device id, push
 * token, model, screen) for the caller. A registration without a known token is kept without a
 * user, since the push token may arrive before the tourist token.
 */
final class DeviceHandler {
    private final Store store;

    private DeviceHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        DeviceHandler h = new DeviceHandler(store);
        router.add("POST", "/device", h::registerDevice);
    }

    private Object registerDevice(ApiRequest request) {
        JsonObject body = request.body();
        Store.Device device = new Store.Device();
        device.id = ApiRequest.string(body, "id");
        if (device.id == null || device.id.isEmpty()) throw ApiException.badRequest("缺少设备号");
        device.platform = ApiRequest.string(body, "platform");
        device.os = ApiRequest.string(body, "os");
        device.pushToken = ApiRequest.string(body, "pushToken");
        device.mobileOpt = ApiRequest.string(body, "mobileOpt");
        if (body.has("screen") && body.get("screen").isJsonObject()) {
            JsonObject screen = body.getAsJsonObject("screen");
            if (screen.has("width")) device.screenWidth = screen.get("width").getAsInt();
            if (screen.has("height")) device.screenHeight = screen.get("height").getAsInt();
        }
        Store.User user = store.userByToken(request.bearerToken());
        device.userId = user == null ? null : user.id;
        store.saveDevice(device);
        return new Reply();
    }
}
