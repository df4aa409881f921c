/*
 * Stand-in for the KS3 client library's PartETag (the library can't be had here):
 * a part's number and ETag, as completeMultipartUpload takes them.
 */
package com.ksyun.ks3.dto;

public class PartETag {

    private int partNumber;
    private String eTag;

    public PartETag() {
    }

    public PartETag(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        return "PartETag(partNumber=" + partNumber + ", eTag=" + eTag + ")";
    }
}
