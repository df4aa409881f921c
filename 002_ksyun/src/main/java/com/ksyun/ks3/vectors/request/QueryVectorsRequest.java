/*
 * Builds the JSON body for a QueryVectors call and checks it before sending. The index is located
 * either by vector bucket name plus index name or by an index KRN, and whichever pair is not used
 * stays null. Optional settings are set through setters or chainable with-methods. requestBody
 * starts from the locator fields and adds only the optional values that are non-null.
 * validateParams checks the locator, requires a query vector and keeps topK within 1..100.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.vectors.dto.VectorData;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code QueryVectors} 请求: 必填 {@code queryVector} + 🔑 vectorBucketName/indexKrn/indexName,
 * 选填 {@code topK}(1..100)/{@code filter}/{@code returnData}/{@code returnMetadata}/{@code returnDistance}。
 *
 * <p>{@code queryVector} 类型为 {@link VectorData}。
 */
public class QueryVectorsRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "QueryVectors";
    /**
     * Inclusive bounds for topK, used only by validateParams: 1 and 100 pass, 0 and 101 throw.
     */
    private static final int TOP_K_MIN = 1;
    private static final int TOP_K_MAX = 100;

    private final String indexKrn;
    private final String vectorBucketName;
    private final String indexName;
    private final VectorData queryVector;
    /**
     * Optional settings: null means the key is left out of the request body rather than sent as
     * null.
     */
    private Integer topK;
    private Map<String, Object> filter;
    private Boolean returnData;
    private Boolean returnMetadata;
    private Boolean returnDistance;

    /** 由 Bucket+Index 名构造 (locator 模式 1)。 */
    public QueryVectorsRequest(String vectorBucketName, String indexName, VectorData queryVector) {
        // This constructor always uses the bucket+index locator, so indexKrn is fixed to null.
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
        this.queryVector = queryVector;
    }

    /** 由全局 KRN 构造 (locator 模式 2)。 */
    public static QueryVectorsRequest byIndexKrn(String indexKrn, VectorData queryVector) {
        // Bucket and index names are passed as null, and isByKrn=true keeps only the KRN.
        return new QueryVectorsRequest(null, null, indexKrn, queryVector, true);
    }

    /**
     * isByKrn picks one locator and nulls the other. For example, passing a bucket, an index and a
     * KRN with isByKrn=false drops the KRN.
     */
    QueryVectorsRequest(String vectorBucketName, String indexName, String indexKrn, VectorData queryVector,
            boolean isByKrn) {
        this.indexKrn = isByKrn ? indexKrn : null;
        this.vectorBucketName = isByKrn ? null : vectorBucketName;
        this.indexName = isByKrn ? null : indexName;
        this.queryVector = queryVector;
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

    public VectorData getQueryVector() {
        return queryVector;
    }

    public Integer getTopK() {
        return topK;
    }

    public void setTopK(Integer topK) {
        this.topK = topK;
    }

    public QueryVectorsRequest withTopK(Integer topK) {
        this.topK = topK;
        return this;
    }

    public Map<String, Object> getFilter() {
        return filter;
    }

    public void setFilter(Map<String, Object> filter) {
        this.filter = filter;
    }

    public QueryVectorsRequest withFilter(Map<String, Object> filter) {
        this.filter = filter;
        return this;
    }

    public Boolean getReturnData() {
        return returnData;
    }

    public void setReturnData(Boolean returnData) {
        this.returnData = returnData;
    }

    public QueryVectorsRequest withReturnData(Boolean returnData) {
        this.returnData = returnData;
        return this;
    }

    public Boolean getReturnMetadata() {
        return returnMetadata;
    }

    public void setReturnMetadata(Boolean returnMetadata) {
        this.returnMetadata = returnMetadata;
    }

    public QueryVectorsRequest withReturnMetadata(Boolean returnMetadata) {
        this.returnMetadata = returnMetadata;
        return this;
    }

    public Boolean getReturnDistance() {
        return returnDistance;
    }

    public void setReturnDistance(Boolean returnDistance) {
        this.returnDistance = returnDistance;
    }

    public QueryVectorsRequest withReturnDistance(Boolean returnDistance) {
        this.returnDistance = returnDistance;
        return this;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // Copying into a new HashMap gives this call its own mutable map for the puts below,
        // whatever kind of map indexJsonMap returns.
        Map<String, Object> body = new HashMap<>(VectorsLocators.indexJsonMap(indexKrn, vectorBucketName, indexName));
        // Always added, even when null, because requestBody does no checking of its own;
        // validateParams is where a null vector is rejected.
        body.put("queryVector", queryVector);
        if (topK != null) {
            body.put("topK", topK);
        }
        if (filter != null) {
            body.put("filter", filter);
        }
        if (returnData != null) {
            body.put("returnData", returnData);
        }
        if (returnMetadata != null) {
            body.put("returnMetadata", returnMetadata);
        }
        if (returnDistance != null) {
            body.put("returnDistance", returnDistance);
        }
        return body;
    }

    @Override
    public void validateParams() {
        // The locator is checked first, so a bad locator is reported before a missing queryVector
        // or an out-of-range topK.
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
        if (queryVector == null) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("queryVector");
        }
        // An unset topK skips the range check; topK=0 fails the lower bound and 150 fails the
        // upper one.
        if (topK != null && (topK < TOP_K_MIN || topK > TOP_K_MAX)) {
            throw new IllegalArgumentException("topK must be between " + TOP_K_MIN + " and " + TOP_K_MAX);
        }
    }
}
