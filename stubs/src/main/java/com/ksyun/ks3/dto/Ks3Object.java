/*
 * Stand-in for the KS3 client library's Ks3Object (the library can't be had here):
 * a fetched object: metadata and the content stream the caller must close.
 */
package com.ksyun.ks3.dto;

import com.ksyun.ks3.AutoAbortInputStream;

public class Ks3Object {

    private ObjectMetadata objectMetadata;
    private AutoAbortInputStream objectContent;

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public AutoAbortInputStream getObjectContent() {
        return objectContent;
    }

    public void setObjectContent(AutoAbortInputStream objectContent) {
        this.objectContent = objectContent;
    }
}
