/*
 * Stand-in for the KS3 client library's ObjectMetadata (the library can't be had here):
 * an object's length, type, last-modified time, ETag and storage class.
 */
package com.ksyun.ks3.dto;

import java.util.Date;

public class ObjectMetadata {

    private long contentLength = -1;
    private String contentType;
    private Date lastModified;
    private String eTag;
    private String storageClass;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /** Null for the standard class. */
    public String getStorageClass() {
        return storageClass;
    }

    @Override
    public String toString() {
        return "ObjectMetadata(contentLength=" + contentLength + ", contentType=" + contentType
                + ", lastModified=" + lastModified + ", eTag=" + eTag + ")";
    }
}
