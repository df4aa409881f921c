/*
 * Stand-in for the KS3 client library's Ks3WebServiceRequest (the library can't be had here):
 * the base of every request. A request checks its own parameters and fills the HTTP Request.
 */
package com.ksyun.ks3.service.request;

import com.ksyun.ks3.http.Request;
import com.ksyun.ks3.http.WebServiceRequestConfig;

public abstract class Ks3WebServiceRequest {

    private WebServiceRequestConfig requestConfig = new WebServiceRequestConfig();

    /** Throws a client exception when a parameter is wrong; nothing to check by default. */
    public void validateParams() {
    }

    /** Fills method, bucket, key, headers and content of the request to send. */
    public void buildRequest(Request request) {
    }

    public WebServiceRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(WebServiceRequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }
}
