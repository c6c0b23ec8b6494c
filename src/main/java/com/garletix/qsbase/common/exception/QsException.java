/*
 * Unchecked exception that carries a QsExceptionType and the request tag; HttpRequestHandler
 * throws it for every failed request, and ThreadAspect wraps other throwables in it.
 */
package com.garletix.qsbase.common.exception;

/**
 * Unchecked failure handed to QsPresenter.methodError; carries the type and the request tag.
 */
public class QsException extends RuntimeException {

    private final QsExceptionType exceptionType;
    private final Object          requestTag;

    public QsException(QsExceptionType exceptionType, Object requestTag, String message) {
        // The cause is null, so getCause() returns null for exceptions built this way.
        this(exceptionType, requestTag, message, null);
    }

    public QsException(QsExceptionType exceptionType, Object requestTag, String message, Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
        this.requestTag = requestTag;
    }

    public QsExceptionType getExceptionType() {
        return exceptionType;
    }

    /**
     * The tag given to createHttpRequest/create, or null.
     */
    public Object getRequestTag() {
        return requestTag;
    }
}
