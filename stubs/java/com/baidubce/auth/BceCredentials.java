/*
 * Stand-in for the Baidu BCE SDK's BceCredentials (BOS object storage, not served).
 */
package com.baidubce.auth;

public interface BceCredentials {

    String getAccessKeyId();

    String getSecretKey();
}
