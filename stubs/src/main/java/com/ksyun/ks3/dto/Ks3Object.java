/*
 * Stand-in for the KS3 client library's Ks3Object (the library can't be had here):
 * a fetched object: bucket, key, metadata and the content stream the caller must close.
 */
package com.ksyun.ks3.dto;

import com.ksyun.ks3.AutoAbortInputStream;

public class Ks3Object {

    private String bucketName;
    private String key;
    private ObjectMetadata objectMetadata;
    private AutoAbortInputStream objectContent;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public AutoAbortInputStream getObjectContent() {
        return objectContent;
    }

    public void setObjectContent(AutoAbortInputStream objectContent) {
        this.objectContent = objectContent;
    }
}
