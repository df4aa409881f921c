/*
 * Builds the GetVectorBucketPolicy call, which names its target vector bucket either by name or by
 * KRN. The public constructor fills only the name and fromKrn fills only the KRN. validateParams
 * hands both fields to VectorsLocators.validateBucket, and requestBody turns the same pair into
 * the JSON map from VectorsLocators.bucketJsonMap.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;

/**
 * {@code GetVectorBucketPolicy} 请求，用于获取向量桶的访问策略（Policy）。
 * <p>可通过 {@code vectorBucketName} 或 {@code vectorBucketKrn} 二选一指定目标桶。
 */
public class GetVectorBucketPolicyRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "GetVectorBucketPolicy";

    /** 向量桶名称；与 {@link #vectorBucketKrn} 二选一 */
    private final String vectorBucketName;
    /** 向量桶 KRN；与 {@link #vectorBucketName} 二选一 */
    private final String vectorBucketKrn;

    /** 创建按名称定位的请求。 */
    public GetVectorBucketPolicyRequest(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = null;
    }

    /** 创建按 KRN 定位的请求。 */
    public static GetVectorBucketPolicyRequest fromKrn(String vectorBucketKrn) {
        // Passing null as the name leaves the KRN as the only locator, so validation and the body
        // see just one of the two.
        return new GetVectorBucketPolicyRequest(null, vectorBucketKrn);
    }

    /** 内部构造（工厂转发用）。 */
    GetVectorBucketPolicyRequest(String vectorBucketName, String vectorBucketKrn) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = vectorBucketKrn;
    }

    /** 获取桶名称。 */
    public String getVectorBucketName() {
        return vectorBucketName;
    }

    /** 获取桶 KRN。 */
    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // The locator map is wrapped in a new HashMap, so the body handed back is a separate
        // mutable map rather than the object bucketJsonMap returned.
        return new HashMap<>(VectorsLocators.bucketJsonMap(vectorBucketName, vectorBucketKrn));
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateBucket(vectorBucketName, vectorBucketKrn);
    }
}
