/*
 * Builds the DeleteVectors call, which removes vectors by key from an index addressed by KRN or by
 * bucket name plus index name. The locator rules come from VectorsLocators, and the key list is
 * carried alongside them in the body.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除索引中的指定向量（KS3-Vectors {@code DeleteVectors}）。
 */
public class DeleteVectorsRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "DeleteVectors";

    /** 按 KRN 定位时的索引 KRN；与名称互斥。 */
    private final String indexKrn;
    /** 按名称定位时的向量桶名称（与 {@link #indexName} 成对）；与 KRN 互斥。 */
    private final String vectorBucketName;
    /** 按名称定位时的索引名称。 */
    private final String indexName;
    /** 待删除的向量键。 */
    private final List<String> keys;

    public DeleteVectorsRequest(String vectorBucketName, String indexName, List<String> keys) {
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
        this.keys = keys;
    }

    public static DeleteVectorsRequest byIndexKrn(String indexKrn, List<String> keys) {
        return new DeleteVectorsRequest(null, null, indexKrn, keys, true);
    }

    /**
     * With byKrn true, only indexKrn survives; with false, the KRN is dropped, so the body never
     * holds both forms. The key list is stored by reference, not copied.
     */
    DeleteVectorsRequest(String vectorBucketName, String indexName, String indexKrn, List<String> keys,
                         boolean byKrn) {
        this.indexKrn = byKrn ? indexKrn : null;
        this.vectorBucketName = byKrn ? null : vectorBucketName;
        this.indexName = byKrn ? null : indexName;
        this.keys = keys;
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

    public List<String> getKeys() {
        return keys;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // Copies the locator fragment and adds keys, giving for example {indexKrn, keys} or
        // {vectorBucketName, indexName, keys}.
        Map<String, Object> body = new HashMap<>(VectorsLocators.indexJsonMap(indexKrn, vectorBucketName, indexName));
        body.put("keys", keys);
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
        // An empty list is rejected the same way as a null one. Individual keys are not checked,
        // so null or duplicate entries pass through to the body.
        if (keys == null || keys.isEmpty()) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("keys");
        }
    }
}
