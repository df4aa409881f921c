/*
 * Stand-in for the KS3 client library's CopyResult (the library can't be had here):
 * the answer to a copy of an object or of a part.
 */
package com.ksyun.ks3.dto;

import java.util.Date;

public class CopyResult extends Ks3Result {

    private String eTag;
    private Date lastModified;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
