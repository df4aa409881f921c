/*
 * Stand-in for the KS3 client library's Ks3ObjectSummary (the library can't be had here):
 * one object of a listing.
 */
package com.ksyun.ks3.dto;

import java.util.Date;

public class Ks3ObjectSummary {

    private String key;
    private long size;
    private Date lastModified;
    private Date lastAccess;
    private String eTag;
    private String storageClass;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(String storageClass) {
        this.storageClass = storageClass;
    }

    @Override
    public String toString() {
        return "Ks3ObjectSummary(key=" + key + ", size=" + size + ", lastModified=" + lastModified + ")";
    }
}
