/*
 * Stand-in for the KS3 client library's HeadBucketResult (the library can't be had here):
 * the status code and the headers the bucket answered with.
 */
package com.ksyun.ks3.dto;

import java.util.HashMap;
import java.util.Map;

public class HeadBucketResult extends Ks3Result {

    private int statueCode;
    private Map<String, String> headers = new HashMap<>();

    public int getStatueCode() {
        return statueCode;
    }

    public void setStatueCode(int statueCode) {
        this.statueCode = statueCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
