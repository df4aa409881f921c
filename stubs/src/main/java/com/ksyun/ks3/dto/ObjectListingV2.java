/*
 * Stand-in for the KS3 client library's ObjectListingV2 (the library can't be had here):
 * one page of a listing by continuation token (the v2 list call).
 */
package com.ksyun.ks3.dto;

import java.util.ArrayList;
import java.util.List;

public class ObjectListingV2 extends Ks3Result {

    private boolean truncated;
    private List<Ks3ObjectSummary> objectSummaries = new ArrayList<>();
    private List<String> commonPrefixes = new ArrayList<>();

    private String nextContinuationToken;

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public List<Ks3ObjectSummary> getObjectSummaries() {
        return objectSummaries;
    }

    public List<String> getCommonPrefixes() {
        return commonPrefixes;
    }

    /** The token of the next page; set when the page is truncated. */
    public String getNextContinuationToken() {
        return nextContinuationToken;
    }

    public void setNextContinuationToken(String nextContinuationToken) {
        this.nextContinuationToken = nextContinuationToken;
    }
}
