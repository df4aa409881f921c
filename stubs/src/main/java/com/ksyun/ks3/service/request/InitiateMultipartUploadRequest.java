/*
 * Stand-in for the KS3 client library's InitiateMultipartUploadRequest (the library can't be had here):
 * starts a multipart upload.
 */
package com.ksyun.ks3.service.request;

import com.ksyun.ks3.service.common.StorageClass;

public class InitiateMultipartUploadRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final String key;
    private StorageClass storageClass;

    public InitiateMultipartUploadRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public StorageClass getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(StorageClass storageClass) {
        this.storageClass = storageClass;
    }
}
