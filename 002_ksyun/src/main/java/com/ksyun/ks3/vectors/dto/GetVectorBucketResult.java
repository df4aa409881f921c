/*
 * Response holder for GetVectorBucket carrying one VectorBucket, whose creationTime arrives
 * already converted to milliseconds by its field deserializer.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

/**
 * KS3-Vectors {@code GetVectorBucket} 响应。
 */
public class GetVectorBucketResult extends Ks3Result {

    private VectorBucket vectorBucket;

    public VectorBucket getVectorBucket() {
        return vectorBucket;
    }

    public void setVectorBucket(VectorBucket vectorBucket) {
        this.vectorBucket = vectorBucket;
    }
}
