/*
 * Stand-in for the KS3 client library's InitiateMultipartUploadResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class InitiateMultipartUploadResult extends Ks3Result {

    private String uploadId;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
