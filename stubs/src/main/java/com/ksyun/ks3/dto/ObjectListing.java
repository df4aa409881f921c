/*
 * Stand-in for the KS3 client library's ObjectListing (the library can't be had here):
 * one page of a listing by marker (the v1 list call).
 */
package com.ksyun.ks3.dto;

import java.util.ArrayList;
import java.util.List;

public class ObjectListing extends Ks3Result {

    private boolean truncated;
    private List<Ks3ObjectSummary> objectSummaries = new ArrayList<>();
    private List<String> commonPrefixes = new ArrayList<>();

    private String nextMarker;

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

    /** Where the next page starts after; set when the page is truncated. */
    public String getNextMarker() {
        return nextMarker;
    }

    public void setNextMarker(String nextMarker) {
        this.nextMarker = nextMarker;
    }
}
