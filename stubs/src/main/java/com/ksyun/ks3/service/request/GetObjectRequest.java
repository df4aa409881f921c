/*
 * Stand-in for the KS3 client library's GetObjectRequest (the library can't be had here):
 * gets an object, a byte range of it, or the object run through a process (e.g. video/snapshot).
 */
package com.ksyun.ks3.service.request;

public class GetObjectRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final String key;
    private long rangeStart = -1;
    private long rangeEnd = -1;
    private String process;

    public GetObjectRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    /** Bytes start..end, both inclusive; an end below start reads to the last byte. */
    public void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public GetObjectRequest withProcess(String process) {
        this.process = process;
        return this;
    }

    public String getProcess() {
        return process;
    }
}
