/*
 * Stand-in for the KS3 client library's ListAsyncProcessRequest (the library can't be had here):
 * lists a bucket's async processes, filtered by type and status, a page at a time.
 */
package com.ksyun.ks3.service.request;

public class ListAsyncProcessRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private String processType;
    private String status;
    private String maxResults;
    private String nextToken;

    public ListAsyncProcessRequest(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public String getProcessType() {
        return processType;
    }

    public ListAsyncProcessRequest withProcessType(String processType) {
        this.processType = processType;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public ListAsyncProcessRequest withStatus(String status) {
        this.status = status;
        return this;
    }

    public String getMaxResults() {
        return maxResults;
    }

    /** Page size, as a string; the service default is 100. */
    public ListAsyncProcessRequest withMaxResults(String maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    public String getNextToken() {
        return nextToken;
    }

    /** The token of the previous page; null for the first. */
    public ListAsyncProcessRequest withNextToken(String nextToken) {
        this.nextToken = nextToken;
        return this;
    }
}
