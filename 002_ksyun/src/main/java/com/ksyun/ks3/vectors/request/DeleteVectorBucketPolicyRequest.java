/*
 * Builds the DeleteVectorBucketPolicy call for a bucket addressed by name or KRN, using
 * VectorsLocators for both the exactly-one check and the body fragment.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;

/**
 * 删除指定向量桶的资源策略（{@code DeleteVectorBucketPolicy}）。
 *
 * <p>桶定位遵循 {@code vectorBucketName} 与 {@code vectorBucketKrn} 二选一语义：
 * <ul>
 *   <li>{@link #DeleteVectorBucketPolicyRequest(String)}：按桶名称定位；</li>
 *   <li>{@link #fromKrn(String)}：按 krn 定位。</li>
 * </ul>
 */
public class DeleteVectorBucketPolicyRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "DeleteVectorBucketPolicy";

    private final String vectorBucketName;
    private final String vectorBucketKrn;

    /** 按桶名称定位。 */
    public DeleteVectorBucketPolicyRequest(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = null;
    }

    /** 按 krn 定位。 */
    public static DeleteVectorBucketPolicyRequest fromKrn(String vectorBucketKrn) {
        return new DeleteVectorBucketPolicyRequest(null, vectorBucketKrn);
    }

    /**
     * Unlike the public entry points, this package-level constructor stores both values as given.
     * It can therefore create a request with both set, which validateBucket then rejects as
     * mutually exclusive.
     */
    DeleteVectorBucketPolicyRequest(String vectorBucketName, String vectorBucketKrn) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = vectorBucketKrn;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // The fragment holds vectorBucketKrn when the KRN is non-blank, otherwise
        // vectorBucketName, and nothing else.
        return new HashMap<>(VectorsLocators.bucketJsonMap(vectorBucketName, vectorBucketKrn));
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateBucket(vectorBucketName, vectorBucketKrn);
    }
}
