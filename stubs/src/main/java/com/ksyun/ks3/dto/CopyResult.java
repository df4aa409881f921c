/*
 * Stand-in for the KS3 client library's CopyResult (the library can't be had here):
 * the answer to a copy of an object or of a part.
 */
package com.ksyun.ks3.dto;

public class CopyResult extends Ks3Result {

    private String eTag;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
