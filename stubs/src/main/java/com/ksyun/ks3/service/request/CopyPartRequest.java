/*
 * Stand-in for the KS3 client library's CopyPartRequest (the library can't be had here):
 * copies a byte range of an object as one part of a multipart upload (source first, then destination).
 */
package com.ksyun.ks3.service.request;

public class CopyPartRequest extends Ks3WebServiceRequest {

    private final String sourceBucket;
    private final String sourceKey;
    private final String destinationBucket;
    private final String destinationKey;
    private final int partNumber;
    private final String uploadId;
    private long beginRange = -1;
    private long endRange = -1;

    public CopyPartRequest(String sourceBucket, String sourceKey, String destinationBucket, String destinationKey,
                           int partNumber, String uploadId) {
        this.sourceBucket = sourceBucket;
        this.sourceKey = sourceKey;
        this.destinationBucket = destinationBucket;
        this.destinationKey = destinationKey;
        this.partNumber = partNumber;
        this.uploadId = uploadId;
    }

    public String getSourceBucket() {
        return sourceBucket;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getDestinationBucket() {
        return destinationBucket;
    }

    public String getDestinationKey() {
        return destinationKey;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getBeginRange() {
        return beginRange;
    }

    /** First byte of the range (inclusive); unset copies the whole object. */
    public void setBeginRange(long beginRange) {
        this.beginRange = beginRange;
    }

    public long getEndRange() {
        return endRange;
    }

    /** Last byte of the range (inclusive). */
    public void setEndRange(long endRange) {
        this.endRange = endRange;
    }
}
