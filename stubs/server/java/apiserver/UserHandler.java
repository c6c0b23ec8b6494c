/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * app/api/UserApi: POST /users (new tourist), PUT /users/profile, GET /me.
 */
final class UserHandler {
    /** app.response.LoginResponse. */
    static final class LoginReply extends Reply {
        String accessToken;
        int expiresIn;
        boolean isNew;
        UserInfo user;
    }

    /** app.response.LoginResponse.UserInfo (no BaseResponse fields). */
    static final class UserInfo {
        String id;
        String phone;
        String name;
        String picture;
        String type;
        String vipExpiredDay;
        String vipExpiredTips;
        String vipProductLevelText;
        String registeredAt;
        String schoolId;
        String schoolName;
        String className;
        int nceeYear;
        String major;
        TextbookHandler.TypeItem textbookType;
        TextbookHandler.VolumeItem textbookVolume;
    }

    private final Store store;

    private UserHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        UserHandler h = new UserHandler(store);
        router.add("POST", "/users", h::createTourist);
        router.add("PUT", "/users/profile", h::updateProfile);
        router.add("GET", "/me", h::me);
    }

    /**
     * A new tourist with the profile fields of the body, and a tourist token for it.
     */
    private Object createTourist(ApiRequest request) {
        synchronized (store) {
            Store.User user = store.createUser(null);
            applyProfile(user, request.body());
            return loginReply(store, store.issueToken(user, Store.TOURIST_TOKEN_SECONDS), true, user);
        }
    }

    private Object updateProfile(ApiRequest request) {
        synchronized (store) {
            applyProfile(caller(store, request), request.body());
            return new Reply();
        }
    }

    private Object me(ApiRequest request) {
        synchronized (store) {
            return userInfo(store, caller(store, request));
        }
    }

    /**
     * The owner of the request's token; 401 when the token is missing, unknown or expired.
     */
    static Store.User caller(Store store, ApiRequest request) {
        Store.User user = store.userByToken(request.bearerToken());
        if (user == null) throw ApiException.unauthorized();
        return user;
    }

    static LoginReply loginReply(Store store, Store.Token token, boolean isNew, Store.User user) {
        LoginReply reply = new LoginReply();
        reply.accessToken = token.value;
        reply.expiresIn = (int) (token.expiresAt - Store.now());
        reply.isNew = isNew;
        reply.user = userInfo(store, user);
        return reply;
    }

    static UserInfo userInfo(Store store, Store.User user) {
        UserInfo info = new UserInfo();
        info.id = user.id;
        info.phone = user.phone;
        info.name = user.name;
        info.picture = user.picture;
        info.type = user.isTourist() ? "TOURIST" : "USER";
        // An empty level means "not a member" to the app.
        String vipType = store.vipType(user);
        info.vipExpiredTips = "";
        info.vipProductLevelText = "";
        if (vipType != null) {
            info.vipProductLevelText = store.vipPackage(vipType).levelText;
            info.vipExpiredDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.vipExpiresAt));
            info.vipExpiredTips = info.vipProductLevelText + "会员 " + info.vipExpiredDay + "到期";
        }
        info.registeredAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(user.registeredAt));
        info.schoolId = user.schoolId;
        info.schoolName = user.schoolName;
        info.className = user.className;
        info.nceeYear = user.nceeYear;
        info.major = user.major;
        Store.TextbookType type = user.textbookTypeId == null ? null : store.textbookType(user.textbookTypeId);
        if (type != null) info.textbookType = TextbookHandler.typeItem(type);
        Store.TextbookVolume volume = user.textbookVolumeId == null ? null : store.textbookVolume(user.textbookVolumeId);
        if (volume != null) info.textbookVolume = TextbookHandler.volumeItem(store, volume);
        return info;
    }

    /**
     * Copies the profile fields present in an app.request.UserProfileRequest body (a JSON null
     * clears the field). The phone is set by login only.
     */
    private static void applyProfile(Store.User user, JsonObject body) {
        if (body.has("name")) user.name = ApiRequest.string(body, "name");
        if (body.has("picture")) user.picture = ApiRequest.string(body, "picture");
        if (body.has("regionId")) user.regionId = ApiRequest.string(body, "regionId");
        if (body.has("schoolId")) user.schoolId = ApiRequest.string(body, "schoolId");
        if (body.has("schoolName")) user.schoolName = ApiRequest.string(body, "schoolName");
        if (body.has("className")) user.className = ApiRequest.string(body, "className");
        if (body.has("major")) user.major = ApiRequest.string(body, "major");
        if (body.has("textbookTypeId")) user.textbookTypeId = ApiRequest.string(body, "textbookTypeId");
        if (body.has("textbookVolumeId")) user.textbookVolumeId = ApiRequest.string(body, "textbookVolumeId");
        JsonElement year = body.get("nceeYear");
        if (year != null) user.nceeYear = year.isJsonNull() ? 0 : year.getAsInt();
    }
}
