/*
 * Builds the GetVectors call, which fetches up to 100 vectors by key from one index. The index is
 * located either by KRN or by bucket name plus index name. The constructors fix the locator and
 * the key list, while returnData and returnMetadata are optional flags set through setters or the
 * chained with methods. validateParams checks the locator through VectorsLocators.validateIndex
 * and then the key count. requestBody merges the index locator map with the keys and any flags
 * that were set.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code GetVectors} 请求，用于按向量 Key 批量获取索引中的向量数据。
 * <p>
 * 最多支持同时获取 100 个向量，通过 {@code returnData} 和 {@code returnMetadata} 控制返回内容。
 */
public class GetVectorsRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "GetVectors";
    /**
     * Upper bound on keys.size(), checked in validateParams: 100 keys pass and 101 fail.
     */
    private static final int KEYS_MAX = 100;

    /** 索引 KRN；与 vectorBucketName+indexName 二选一 */
    private final String indexKrn;
    /** 向量桶名称 */
    private final String vectorBucketName;
    /** 索引名称 */
    private final String indexName;
    /** 要获取的向量 Key 列表 */
    private final List<String> keys;
    /** 是否返回向量数据 */
    private Boolean returnData;
    /** 是否返回元数据 */
    private Boolean returnMetadata;

    /**
     * 创建按 {@code vectorBucketName} + {@code indexName} 方式定位目标索引的请求。
     *
     * @param vectorBucketName 向量桶名称
     * @param indexName        索引名称
     * @param keys             要获取的向量 Key 列表
     */
    public GetVectorsRequest(String vectorBucketName, String indexName, List<String> keys) {
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
        this.keys = keys;
    }

    /** 创建按 Index KRN 定位的请求。 */
    public static GetVectorsRequest byIndexKrn(String indexKrn, List<String> keys) {
        // Passes isByKrn=true, so the package constructor keeps only the KRN and nulls the bucket
        // and index names.
        return new GetVectorsRequest(null, null, indexKrn, keys, true);
    }

    /** 内部构造（工厂转发用）。 */
    GetVectorsRequest(String vectorBucketName, String indexName, String indexKrn, List<String> keys, boolean isByKrn) {
        // With isByKrn false, the KRN argument is dropped and the names are kept, so each instance
        // carries a single locator style. keys stores the caller's list reference as given.
        this.indexKrn = isByKrn ? indexKrn : null;
        this.vectorBucketName = isByKrn ? null : vectorBucketName;
        this.indexName = isByKrn ? null : indexName;
        this.keys = keys;
    }

    /** 获取索引 KRN。 */
    public String getIndexKrn() {
        return indexKrn;
    }

    /** 获取向量桶名称。 */
    public String getVectorBucketName() {
        return vectorBucketName;
    }

    /** 获取索引名称。 */
    public String getIndexName() {
        return indexName;
    }

    /** 获取向量 Key 列表。 */
    public List<String> getKeys() {
        return keys;
    }

    /** 获取是否返回向量数据标志。 */
    public Boolean getReturnData() {
        return returnData;
    }

    /** 设置是否返回向量数据。 */
    public void setReturnData(Boolean returnData) {
        this.returnData = returnData;
    }

    /** 设置是否返回向量数据（链式调用）。 */
    public GetVectorsRequest withReturnData(Boolean returnData) {
        this.returnData = returnData;
        return this;
    }

    /** 获取是否返回元数据标志。 */
    public Boolean getReturnMetadata() {
        return returnMetadata;
    }

    /** 设置是否返回元数据。 */
    public void setReturnMetadata(Boolean returnMetadata) {
        this.returnMetadata = returnMetadata;
    }

    /** 设置是否返回元数据（链式调用）。 */
    public GetVectorsRequest withReturnMetadata(Boolean returnMetadata) {
        this.returnMetadata = returnMetadata;
        return this;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // The locator map is copied into a new HashMap so that keys and flags can be added to it.
        Map<String, Object> body = new HashMap<>(VectorsLocators.indexJsonMap(indexKrn, vectorBucketName, indexName));
        body.put("keys", keys);
        // A flag left null is omitted from the body rather than sent as false. The same holds for
        // returnMetadata below.
        if (returnData != null) {
            body.put("returnData", returnData);
        }
        if (returnMetadata != null) {
            body.put("returnMetadata", returnMetadata);
        }
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
        // A null list and an empty list both fail with the not-null error, so the accepted range
        // is 1 to 100 keys.
        if (keys == null || keys.isEmpty()) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("keys");
        }
        if (keys.size() > KEYS_MAX) {
            throw new IllegalArgumentException("keys size must be between 1 and " + KEYS_MAX);
        }
    }
}
