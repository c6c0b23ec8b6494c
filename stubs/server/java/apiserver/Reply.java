/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

/**
 * The fields of the app's app.base.BaseResponse; every answer that the app reads as a
 * BaseResponse subclass extends this.
 */
class Reply {
    String code = "200";
    String message = "成功";
    int totalSize;

    static Reply error(int status, String message) {
        Reply reply = new Reply();
        reply.code = String.valueOf(status);
        reply.message = message;
        return reply;
    }
}
