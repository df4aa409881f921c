package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.vectors.dto.InputVector;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code PutVectors} 请求，用于在已有向量索引中写入（上传）向量数据。
 * <p>
 * 每次请求最多写入 500 个 {@link InputVector}。
 * 支持通过 {@code indexKrn} 或 {@code vectorBucketName} + {@code indexName} 二选一定位目标索引。
 */
public class PutVectorsRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "PutVectors";
    /** 单次请求允许写入的向量数量上限。 */
    private static final int VECTORS_MAX = 500;

    /** 索引 KRN；与 {@link #vectorBucketName}+{@link #indexName} 二选一 */
    private final String indexKrn;
    /** 向量桶名称；与 {@link #indexKrn} 二选一 */
    private final String vectorBucketName;
    /** 索引名称；与 {@link #vectorBucketName} 联合使用 */
    private final String indexName;
    /** 待写入的向量列表 */
    private final List<InputVector> vectors;

    /**
     * 创建按 {@code vectorBucketName} + {@code indexName} 方式定位目标索引的请求。
     *
     * @param vectorBucketName 向量桶名称
     * @param indexName        索引名称
     * @param vectors          待写入的向量列表（1~500 个）
     */
    public PutVectorsRequest(String vectorBucketName, String indexName, List<InputVector> vectors) {
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
        // The list is kept by reference, not copied. Changes the caller makes after construction
        // reach both validation and the body.
        this.vectors = vectors;
    }

    /**
     * 创建按 {@code indexKrn} 方式定位目标索引的请求。
     *
     * @param indexKrn 索引 KRN
     * @param vectors  待写入的向量列表（1~500 个）
     */
    public static PutVectorsRequest byIndexKrn(String indexKrn, List<InputVector> vectors) {
        return new PutVectorsRequest(null, null, indexKrn, vectors, true);
    }

    /** 内部构造（工厂转发用）。 */
    PutVectorsRequest(String vectorBucketName, String indexName, String indexKrn, List<InputVector> vectors, boolean isByKrn) {
        // The isByKrn flag picks the locator and the unused pair is forced to null, while vectors
        // are kept either way.
        this.indexKrn = isByKrn ? indexKrn : null;
        this.vectorBucketName = isByKrn ? null : vectorBucketName;
        this.indexName = isByKrn ? null : indexName;
        this.vectors = vectors;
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

    /** 获取待写入的向量列表。 */
    public List<InputVector> getVectors() {
        return vectors;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        Map<String, Object> body = new HashMap<>(VectorsLocators.indexJsonMap(indexKrn, vectorBucketName, indexName));
        // The list goes into the body as it is. No per-vector check is made here or in
        // validateParams.
        body.put("vectors", vectors);
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
        // An empty list gets the same notNull error as a null one, which sets the lower bound of
        // one vector.
        if (vectors == null || vectors.isEmpty()) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("vectors");
        }
        // 500 vectors pass and 501 fail. Only the count is checked, not the contents of each
        // vector.
        if (vectors.size() > VECTORS_MAX) {
            throw new IllegalArgumentException("vectors size must be between 1 and " + VECTORS_MAX);
        }
    }
}
