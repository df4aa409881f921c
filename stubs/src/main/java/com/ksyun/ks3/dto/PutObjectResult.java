/*
 * Stand-in for the KS3 client library's PutObjectResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class PutObjectResult extends Ks3Result {

    private String eTag;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
