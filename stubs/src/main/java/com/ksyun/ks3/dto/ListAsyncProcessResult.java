/*
 * Stand-in for the KS3 client library's ListAsyncProcessResult (the library can't be had here):
 * one page of a bucket's async processes and the token of the next page.
 */
package com.ksyun.ks3.dto;

import java.util.List;

public class ListAsyncProcessResult extends Ks3Result {

    private List<GetAsyncProcessResult> asyncProcesses;
    private String nextToken;

    public List<GetAsyncProcessResult> getAsyncProcesses() {
        return asyncProcesses;
    }

    public void setAsyncProcesses(List<GetAsyncProcessResult> asyncProcesses) {
        this.asyncProcesses = asyncProcesses;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

}
