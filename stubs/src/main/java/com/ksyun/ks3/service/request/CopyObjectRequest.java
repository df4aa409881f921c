/*
 * Stand-in for the KS3 client library's CopyObjectRequest (the library can't be had here):
 * copies an object (destination first, then source).
 */
package com.ksyun.ks3.service.request;

import com.ksyun.ks3.service.common.StorageClass;

/**
 * Stores the four names and an optional storage class; neither validateParams nor buildRequest is
 * overridden, so nothing is checked.
 */
public class CopyObjectRequest extends Ks3WebServiceRequest {

    private final String destinationBucket;
    private final String destinationKey;
    private final String sourceBucket;
    private final String sourceKey;
    private StorageClass storageClass;

    public CopyObjectRequest(String destinationBucket, String destinationKey, String sourceBucket, String sourceKey) {
        this.destinationBucket = destinationBucket;
        this.destinationKey = destinationKey;
        this.sourceBucket = sourceBucket;
        this.sourceKey = sourceKey;
    }

    public String getDestinationBucket() {
        return destinationBucket;
    }

    public String getDestinationKey() {
        return destinationKey;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public StorageClass getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(StorageClass storageClass) {
        this.storageClass = storageClass;
    }
}
