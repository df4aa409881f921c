/*
 * Stand-in for the KS3 client library's UploadPartRequest (the library can't be had here):
 * uploads one part (partSize bytes of the stream) of a multipart upload.
 */
package com.ksyun.ks3.service.request;

import java.io.InputStream;

public class UploadPartRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final String key;
    private final String uploadId;
    private final int partNumber;
    private final InputStream content;
    private final long partSize;

    public UploadPartRequest(String bucket, String key, String uploadId, int partNumber, InputStream content,
                             long partSize) {
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
        this.partNumber = partNumber;
        this.content = content;
        this.partSize = partSize;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public InputStream getContent() {
        return content;
    }

    public long getPartSize() {
        return partSize;
    }
}
