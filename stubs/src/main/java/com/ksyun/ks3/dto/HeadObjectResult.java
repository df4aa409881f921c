/*
 * Stand-in for the KS3 client library's HeadObjectResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class HeadObjectResult extends Ks3Result {

    private ObjectMetadata objectMetadata;

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }
}
