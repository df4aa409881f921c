/*
 * Stand-in for the KS3 client library's CompletionResult (the library can't be had here):
 * the answer of an LLM completion: a JSON body, or server-sent events when streamed.
 */
package com.ksyun.ks3.dto;

import java.io.InputStream;

public class CompletionResult extends Ks3Result {

    private InputStream content;

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

}
