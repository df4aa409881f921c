package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.vectors.dto.VectorsLocators;

/**
 * {@code GetIndex} 请求，用于获取向量索引配置信息。
 * <p>
 * 可通过 Index KRN 或 {@code vectorBucketName} + {@code indexName} 二选一指定目标索引。
 */
public class GetIndexRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "GetIndex";

    /** 索引 KRN；与 vectorBucketName+indexName 二选一 */
    private final String indexKrn;
    /** 向量桶名称；与 {@link #indexKrn} 二选一 */
    private final String vectorBucketName;
    /** 索引名称；与 {@link #vectorBucketName} 联合使用 */
    private final String indexName;

    /** 创建按桶名与索引名定位的请求。 */
    public GetIndexRequest(String vectorBucketName, String indexName) {
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
    }

    /** 创建按 Index KRN 定位的请求。 */
    public static GetIndexRequest byIndexKrn(String indexKrn) {
        // Passes isByKrn as true, so the internal constructor keeps only the KRN and leaves the
        // bucket and index names null.
        return new GetIndexRequest(null, null, indexKrn, true);
    }

    /** 内部构造（工厂转发用）。 */
    GetIndexRequest(String vectorBucketName, String indexName, String indexKrn, boolean isByKrn) {
        // The flag picks the locator, not which arguments happen to be null. The unused pair is
        // forced to null, so this constructor never produces both a KRN and names.
        this.indexKrn = isByKrn ? indexKrn : null;
        this.vectorBucketName = isByKrn ? null : vectorBucketName;
        this.indexName = isByKrn ? null : indexName;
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

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        return VectorsLocators.indexJsonMap(indexKrn, vectorBucketName, indexName);
    }

    @Override
    public void validateParams() {
        // This checks only the locator, because the request carries nothing else.
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
    }
}
