/*
 * Stand-in for the KS3 client library's WebServiceRequestConfig (the library can't be had here):
 * per-request settings, here the extra headers sent with it.
 */
package com.ksyun.ks3.http;

import java.util.HashMap;
import java.util.Map;

public class WebServiceRequestConfig {

    private Map<String, String> extendHeaders = new HashMap<>();

    public Map<String, String> getExtendHeaders() {
        return extendHeaders;
    }

    public void setExtendHeaders(Map<String, String> extendHeaders) {
        this.extendHeaders = extendHeaders;
    }
}
