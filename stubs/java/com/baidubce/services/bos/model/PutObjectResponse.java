/*
 * Stand-in for the Baidu BOS SDK's PutObjectResponse (object storage, not served): the stored object's ETag
 * (MD5 of its content, in hex).
 */
package com.baidubce.services.bos.model;

public class PutObjectResponse {
    private final String eTag;

    public PutObjectResponse(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
