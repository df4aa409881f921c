/*
 * Builds the PutVectorBucketPolicy call, which sends a policy text for one vector bucket named
 * either by name or by KRN. The locator and the policy are final fields, fixed at construction.
 * validateParams checks the locator with VectorsLocators.validateBucket and requires a non-blank
 * policy. requestBody adds the policy to the bucket locator map.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.utils.StringUtils;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code PutVectorBucketPolicy} 请求，用于为向量桶设置或更新访问策略（Policy）。
 * <p>
 * 可通过 {@code vectorBucketName} 或 {@code vectorBucketKrn} 二选一指定目标桶。
 */
public class PutVectorBucketPolicyRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "PutVectorBucketPolicy";

    /** 向量桶名称；与 vectorBucketKrn 二选一 */
    private final String vectorBucketName;
    /** 向量桶 KRN；与 vectorBucketName 二选一 */
    private final String vectorBucketKrn;
    /** Policy 文本（必填） */
    private final String policy;

    public PutVectorBucketPolicyRequest(String vectorBucketName, String policy) {
        // Delegates with a null KRN, so only the name locates the bucket.
        this(vectorBucketName, null, policy);
    }

    public static PutVectorBucketPolicyRequest fromKrn(String vectorBucketKrn, String policy) {
        // Passes a null name, so only the KRN locates the bucket.
        return new PutVectorBucketPolicyRequest(null, vectorBucketKrn, policy);
    }

    /**
     * Stores both locators as given, with no isByKrn flag to null one of them, and leaves checking
     * the pair to validateParams.
     */
    PutVectorBucketPolicyRequest(String vectorBucketName, String vectorBucketKrn, String policy) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = vectorBucketKrn;
        this.policy = policy;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    public String getPolicy() {
        return policy;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // The locator map is copied into a new HashMap so the policy entry can be added to it.
        Map<String, Object> body = new HashMap<>(VectorsLocators.bucketJsonMap(vectorBucketName, vectorBucketKrn));
        body.put("policy", policy);
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateBucket(vectorBucketName, vectorBucketKrn);
        // A policy that StringUtils.isBlank reports as blank fails with the not-null error.
        if (StringUtils.isBlank(policy)) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("policy");
        }
    }
}
