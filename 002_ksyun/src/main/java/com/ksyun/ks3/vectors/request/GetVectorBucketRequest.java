/*
 * Builds the GetVectorBucket call for one vector bucket, named either by name or by KRN. Unlike
 * the neighbouring requests, it checks and serializes the locator itself with StringUtils instead
 * of going through VectorsLocators. validateParams rejects the case where neither value or both
 * values are non-blank. requestBody then emits exactly one of the two keys.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code GetVectorBucket} 请求，用于获取向量桶的详细元数据信息。
 * <p>可通过 {@code vectorBucketName} 或 {@code vectorBucketKrn} 二选一指定目标桶。
 */
public class GetVectorBucketRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "GetVectorBucket";

    /** 向量桶名称；与 {@link #vectorBucketKrn} 二选一 */
    private final String vectorBucketName;
    /** 向量桶 KRN；与 {@link #vectorBucketName} 二选一 */
    private final String vectorBucketKrn;

    /** 创建按名称定位的请求。 */
    public GetVectorBucketRequest(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = null;
    }

    /** 创建按 KRN 定位的请求。 */
    public static GetVectorBucketRequest fromKrn(String vectorBucketKrn) {
        return new GetVectorBucketRequest(null, vectorBucketKrn);
    }

    /** 内部构造（工厂转发用）。 */
    GetVectorBucketRequest(String vectorBucketName, String vectorBucketKrn) {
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
        Map<String, String> body = new HashMap<>();
        // The KRN wins whenever it is non-blank. Otherwise the name is put in the body as it is,
        // even when blank, so only validateParams keeps an empty locator out.
        if (StringUtils.isNotBlank(vectorBucketKrn)) {
            body.put("vectorBucketKrn", vectorBucketKrn);
        } else {
            body.put("vectorBucketName", vectorBucketName);
        }
        return body;
    }

    @Override
    public void validateParams() {
        boolean byKrn = StringUtils.isNotBlank(vectorBucketKrn);
        boolean byName = StringUtils.isNotBlank(vectorBucketName);
        // Neither locator present fails with the client not-null error that names both fields.
        if (!byKrn && !byName) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("vectorBucketName or vectorBucketKrn");
        }
        // Both locators present is rejected with a plain IllegalArgumentException rather than with
        // the not-null generator, so callers see two different exception types for the two
        // failures.
        if (byKrn && byName) {
            throw new IllegalArgumentException("vectorBucketName and vectorBucketKrn are mutually exclusive");
        }
    }
}
