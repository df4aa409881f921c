/*
 * Stand-in for the KS3 client library's Request (the library can't be had here):
 * the HTTP request a Ks3WebServiceRequest builds before it is signed and sent.
 */
package com.ksyun.ks3.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private HttpMethod method = HttpMethod.GET;
    private String bucket;
    private String key;
    private String content;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
