/*
 * Stand-in for the KS3 client library's ProcessObjectResult (the library can't be had here):
 * the answer of a synchronous process with sys/saveas: status and the saved output object.
 */
package com.ksyun.ks3.dto;

public class ProcessObjectResult extends Ks3Result {

    private String status;
    private String bucket;
    private String object;
    private long fileSize;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
