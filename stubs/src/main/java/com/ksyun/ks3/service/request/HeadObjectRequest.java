/*
 * Stand-in for the KS3 client library's HeadObjectRequest (the library can't be had here):
 * asks for an object's metadata.
 */
package com.ksyun.ks3.service.request;

public class HeadObjectRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final String key;

    public HeadObjectRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }
}
