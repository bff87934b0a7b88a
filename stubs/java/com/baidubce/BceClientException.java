/*
 * Stand-in for the Baidu BCE SDK's BceClientException (BOS object storage, not served): a failure on the
 * client's side.
 */
package com.baidubce;

public class BceClientException extends RuntimeException {

    public BceClientException(String message) {
        super(message);
    }

    public BceClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
