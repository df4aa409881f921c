/*
 * Response holder for CreateVectorBucket that adds a single field, the new vector bucket's KRN, to
 * the common Ks3Result base type.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

/**
 * KS3-Vectors {@code CreateVectorBucket} 接口的响应。
 */
public class CreateVectorBucketResult extends Ks3Result {

    /** 新建桶的 KRN。 */
    private String vectorBucketKrn;

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    public void setVectorBucketKrn(String vectorBucketKrn) {
        this.vectorBucketKrn = vectorBucketKrn;
    }
}
