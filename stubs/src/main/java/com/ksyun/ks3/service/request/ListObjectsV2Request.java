/*
 * Stand-in for the KS3 client library's ListObjectsV2Request (the library can't be had here):
 * one page of a bucket's keys by continuation token (prefix, delimiter, max keys).
 */
package com.ksyun.ks3.service.request;

public class ListObjectsV2Request extends Ks3WebServiceRequest {

    private final String bucket;
    private String prefix;
    private String continuationToken;
    private String delimiter;
    private Integer maxKeys;

    public ListObjectsV2Request(String bucket) {
        this.bucket = bucket;
    }

    public ListObjectsV2Request(String bucket, String prefix) {
        this.bucket = bucket;
        this.prefix = prefix;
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

    public String getContinuationToken() {
        return continuationToken;
    }

    /** The token a truncated page returned; the page starts where that one ended. */
    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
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
