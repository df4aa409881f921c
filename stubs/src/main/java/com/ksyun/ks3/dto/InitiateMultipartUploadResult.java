/*
 * Stand-in for the KS3 client library's InitiateMultipartUploadResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class InitiateMultipartUploadResult extends Ks3Result {

    private String bucket;
    private String key;
    private String uploadId;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
