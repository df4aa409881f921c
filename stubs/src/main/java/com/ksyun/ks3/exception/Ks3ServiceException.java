/*
 * Stand-in for the KS3 client library's Ks3ServiceException (the library can't be had here).
 * An error answered by the (stand-in) KS3 service: HTTP status, error code, message, request id.
 */
package com.ksyun.ks3.exception;

public class Ks3ServiceException extends RuntimeException {

    private final int statusCode;
    private final String errorCode;
    private final String errorMessage;
    private final String requestId;

    public Ks3ServiceException(int statusCode, String errorCode, String errorMessage, String requestId) {
        super("[" + statusCode + " " + errorCode + "] " + errorMessage + " (request id " + requestId + ")");
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }
}
