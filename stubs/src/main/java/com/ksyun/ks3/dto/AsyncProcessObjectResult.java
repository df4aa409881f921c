/*
 * Stand-in for the KS3 client library's AsyncProcessObjectResult (the library can't be had here):
 * the id of a submitted async process.
 */
package com.ksyun.ks3.dto;

public class AsyncProcessObjectResult extends Ks3Result {

    private String processId;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

}
