/*
 * Builds the DeleteIndex call for an index addressed either by KRN or by bucket name plus index
 * name. The constructors leave the unused form null, validateParams defers to
 * VectorsLocators.validateIndex, and the body is the index locator fragment alone.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.vectors.dto.VectorsLocators;

/**
 * 删除指定向量索引（KS3-Vectors {@code DeleteIndex}）。
 */
public class DeleteIndexRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "DeleteIndex";

    /** 按 KRN 定位时的索引 KRN；与名称互斥。 */
    private final String indexKrn;
    /** 按名称定位时的向量桶名称（与 {@link #indexName} 成对）；与 KRN 互斥。 */
    private final String vectorBucketName;
    /** 按名称定位时的索引名称。 */
    private final String indexName;

    /**
     * A null or blank argument is accepted here and is only rejected when validateParams runs.
     */
    public DeleteIndexRequest(String vectorBucketName, String indexName) {
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
    }

    public static DeleteIndexRequest byIndexKrn(String indexKrn) {
        return new DeleteIndexRequest(null, null, indexKrn, true);
    }

    /**
     * With byKrn true, only indexKrn is kept and both names are nulled; with false, the KRN is
     * dropped. Each instance therefore carries a single addressing form.
     */
    DeleteIndexRequest(String vectorBucketName, String indexName, String indexKrn, boolean byKrn) {
        this.indexKrn = byKrn ? indexKrn : null;
        this.vectorBucketName = byKrn ? null : vectorBucketName;
        this.indexName = byKrn ? null : indexName;
    }

    public String getIndexKrn() {
        return indexKrn;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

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
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
    }
}
