/*
 * Stand-in for the KS3 client library's Ks3Result (the library can't be had here):
 * the base of every result; it carries the request id the service answered with.
 */
package com.ksyun.ks3.dto;

public class Ks3Result {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
