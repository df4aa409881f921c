/*
 * Stand-in for the KS3 client library's HeadBucketResult (the library can't be had here):
 * the headers the bucket answered with.
 */
package com.ksyun.ks3.dto;

import java.util.HashMap;
import java.util.Map;

public class HeadBucketResult extends Ks3Result {

    private final Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }
}
