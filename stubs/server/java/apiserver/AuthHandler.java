/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

/**
 * app/api/AuthApi: POST /authcode/send, POST /auth/login, GET /auth/token/refresh, POST /auth/logout.
 */
final class AuthHandler {
    /** app.response.TokenResponse. */
    static final class TokenReply extends Reply {
        String accessToken;
        int expiresIn;
    }

    private final Store store;

    private AuthHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        AuthHandler h = new AuthHandler(store);
        router.add("POST", "/authcode/send", h::sendCode);
        router.add("POST", "/auth/login", h::login);
        router.add("GET", "/auth/token/refresh", h::refreshToken);
        router.add("POST", "/auth/logout", h::logout);
    }

    /**
     * app.request.PhoneRequest: keeps a new code for the phone (Store.lastCode reads it).
     */
    private Object sendCode(ApiRequest request) {
        String phone = ApiRequest.string(request.body(), "phone");
        if (phone == null || !phone.matches("1[0-9]{10}")) throw ApiException.badRequest("手机号格式不正确");
        store.sendCode(phone);
        return new Reply();
    }

    /**
     * app.request.LoginRequest: phone and the code sent to it; creates the user at the first
     * login. A wrong code answers 403.
     */
    private Object login(ApiRequest request) {
        String phone = ApiRequest.string(request.body(), "phone");
        String code = ApiRequest.string(request.body(), "authCode");
        if (phone == null || code == null) throw ApiException.badRequest("请输入手机号和验证码");
        synchronized (store) {
            if (!store.useCode(phone, code)) throw ApiException.forbidden("验证码错误");
            Store.User user = store.userByPhone(phone);
            boolean isNew = user == null;
            if (isNew) user = store.createUser(phone);
            return UserHandler.loginReply(store, store.issueToken(user, Store.USER_TOKEN_SECONDS), isNew, user);
        }
    }

    /**
     * A new user token with a new expiry for the caller's user token; the old one stays valid
     * until it expires. A tourist, unknown or expired token answers 401.
     */
    private Object refreshToken(ApiRequest request) {
        synchronized (store) {
            Store.User user = store.userByToken(request.bearerToken());
            if (user == null || user.isTourist()) throw ApiException.unauthorized();
            Store.Token token = store.issueToken(user, Store.USER_TOKEN_SECONDS);
            TokenReply reply = new TokenReply();
            reply.accessToken = token.value;
            reply.expiresIn = (int) (token.expiresAt - Store.now());
            return reply;
        }
    }

    /**
     * Ends the caller's token. An unknown or expired token is already ended, so it answers 200 as
     * well: the app logs out locally whatever the answer.
     */
    private Object logout(ApiRequest request) {
        store.revokeToken(request.bearerToken());
        return new Reply();
    }
}
