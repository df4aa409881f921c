/*
 * Stand-in for the KS3 client library's CompletionRequest (the library can't be had here):
 * an LLM completion on a bucket; its body is the CompletionParam as JSON.
 */
package com.ksyun.ks3.service.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ksyun.ks3.dto.CompletionParam;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.http.HttpMethod;
import com.ksyun.ks3.http.Request;

public class CompletionRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final CompletionParam param;

    public CompletionRequest(String bucket, CompletionParam param) {
        this.bucket = bucket;
        this.param = param;
    }

    public String getBucket() {
        return bucket;
    }

    @Override
    public void validateParams() {
        if (bucket == null || bucket.isEmpty()) {
            throw new Ks3ClientException("bucket name is empty");
        }
    }

    @Override
    public void buildRequest(Request request) {
        request.setMethod(HttpMethod.POST);
        request.setBucket(bucket);
        request.addHeader("Content-Type", "application/json");
        try {
            request.setContent(new ObjectMapper().writeValueAsString(param));
        } catch (JsonProcessingException e) {
            throw new Ks3ClientException(e);
        }
    }
}
