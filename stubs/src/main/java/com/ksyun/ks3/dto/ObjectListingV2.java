/*
 * Stand-in for the KS3 client library's ObjectListingV2 (the library can't be had here):
 * one page of a listing by continuation token (the v2 list call).
 */
package com.ksyun.ks3.dto;

import java.util.ArrayList;
import java.util.List;

public class ObjectListingV2 extends Ks3Result {

    private String bucketName;
    private String prefix;
    private String delimiter;
    private int maxKeys;
    private boolean truncated;
    private List<Ks3ObjectSummary> objectSummaries = new ArrayList<>();
    private List<String> commonPrefixes = new ArrayList<>();

    private String continuationToken;
    private String nextContinuationToken;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public int getMaxKeys() {
        return maxKeys;
    }

    public void setMaxKeys(int maxKeys) {
        this.maxKeys = maxKeys;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public List<Ks3ObjectSummary> getObjectSummaries() {
        return objectSummaries;
    }

    public void setObjectSummaries(List<Ks3ObjectSummary> objectSummaries) {
        this.objectSummaries = objectSummaries;
    }

    public List<String> getCommonPrefixes() {
        return commonPrefixes;
    }

    public void setCommonPrefixes(List<String> commonPrefixes) {
        this.commonPrefixes = commonPrefixes;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    /** The token of the next page; set when the page is truncated. */
    public String getNextContinuationToken() {
        return nextContinuationToken;
    }

    public void setNextContinuationToken(String nextContinuationToken) {
        this.nextContinuationToken = nextContinuationToken;
    }
}
