/*
 * Stand-in for the KS3 client library's ListObjectsRequest (the library can't be had here):
 * one page of a bucket's keys by marker (prefix, delimiter, max keys).
 */
package com.ksyun.ks3.service.request;

public class ListObjectsRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private String prefix;
    private String marker;
    private String delimiter;
    private Integer maxKeys;

    public ListObjectsRequest(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMarker() {
        return marker;
    }

    /** The page starts after this key. */
    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public Integer getMaxKeys() {
        return maxKeys;
    }

    /** At most this many objects and common prefixes together; the service default is 1000. */
    public void setMaxKeys(Integer maxKeys) {
        this.maxKeys = maxKeys;
    }
}
