package com.garletix.qsbase.common.exception;

/**
 * Why a request or a thread-point body failed.
 */
public enum QsExceptionType {
    /** An IOException: no network, refused connection, timeout. */
    NETWORK_ERROR,
    /** The server answered with a status other than 2xx. */
    HTTP_ERROR,
    /** The call was cancelled or its thread interrupted. */
    CANCEL,
    /** Anything else, e.g. an unparsable body or a RuntimeException in the body. */
    UNEXPECTED
}
