/*
 * Stand-in for the KS3 client library's CompletionResult (the library can't be had here):
 * the answer of an LLM completion: a JSON body, or server-sent events when streamed.
 */
package com.ksyun.ks3.dto;

import java.io.InputStream;

public class CompletionResult extends Ks3Result {

    private String contentType;
    private InputStream content;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

}
