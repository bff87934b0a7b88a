/*
 * Stand-in for the Baidu BCE SDK's BceServiceException (BOS object storage, not served): a request the
 * storage refused.
 */
package com.baidubce;

public class BceServiceException extends BceClientException {
    public enum ErrorType {
        Client, Service, Unknown
    }

    private final String errorCode;
    private final int statusCode;
    private String requestId;

    public BceServiceException(String message, String errorCode, int statusCode) {
        super(message);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ErrorType getErrorType() {
        return statusCode >= 500 ? ErrorType.Service : ErrorType.Client;
    }
}
