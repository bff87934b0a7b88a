/*
 * Stand-in for the Baidu BOS SDK's CreateBucketResponse (object storage, not served).
 */
package com.baidubce.services.bos.model;

public class CreateBucketResponse {
    private final String name;
    private final String location;

    public CreateBucketResponse(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
