/*
 * Stand-in for the KS3 client library's CompleteMultipartUploadResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class CompleteMultipartUploadResult extends Ks3Result {

    private String bucket;
    private String key;
    private String eTag;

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

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
