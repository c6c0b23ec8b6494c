/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

/**
 * Ends a request with an HTTP error status; the body is a BaseResponse with the status as code.
 */
final class ApiException extends RuntimeException {
    final int status;

    ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiException badRequest(String message) {
        return new ApiException(400, message);
    }

    static ApiException unauthorized() {
        return new ApiException(401, "登录已过期，请重新登录");
    }

    static ApiException forbidden(String message) {
        return new ApiException(403, message);
    }
}
