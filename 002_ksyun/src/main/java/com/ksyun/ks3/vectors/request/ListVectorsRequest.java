/*
 * Builds the ListVectors call, which pages through the vectors of one index. The index is located
 * either by KRN or by bucket name plus index name. The constructors fix the locator, while page
 * size, page token, the two return flags and the segment pair are mutable fields set through
 * setters or the chained with methods. validateParams checks the locator through
 * VectorsLocators.validateIndex, then the page size and the segment rules. requestBody merges the
 * index locator map with every option that was set.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.utils.StringUtils;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code ListVectors} 请求，用于按条件列出向量索引中的向量。
 * <p>
 * 支持分页（{@code maxResults} + {@code nextToken}）和并行分段（{@code segmentCount} + {@code segmentIndex}），
 * 通过 {@code returnData} 和 {@code returnMetadata} 控制是否返回向量数据和元数据。
 */
public class ListVectorsRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "ListVectors";
    /**
     * Largest page size that validateParams accepts: 1000 passes and 1001 fails.
     */
    private static final int MAX_RESULTS_UPPER_BOUND = 1000;
    /**
     * Fixed bound used for both segmentCount and segmentIndex, which are both 1-based.
     */
    private static final int SEGMENT_COUNT_UPPER_BOUND = 16;

    /** 索引 KRN；与 vectorBucketName+indexName 二选一 */
    private final String indexKrn;
    /** 向量桶名称 */
    private final String vectorBucketName;
    /** 索引名称 */
    private final String indexName;
    /** 单页最大返回数量（1~1000） */
    private Integer maxResults;
    /** 分页标记 */
    private String nextToken;
    /** 是否返回向量数据 */
    private Boolean returnData;
    /** 是否返回元数据 */
    private Boolean returnMetadata;
    /** 并行分段总数（1~16） */
    private Integer segmentCount;
    /** 当前分段序号（1~segmentCount） */
    private Integer segmentIndex;

    /**
     * 创建按 {@code vectorBucketName} + {@code indexName} 方式定位的请求。
     *
     * @param vectorBucketName 向量桶名称
     * @param indexName        索引名称
     */
    public ListVectorsRequest(String vectorBucketName, String indexName) {
        this.indexKrn = null;
        this.vectorBucketName = vectorBucketName;
        this.indexName = indexName;
    }

    /** 创建按 Index KRN 定位的请求。 */
    public static ListVectorsRequest byIndexKrn(String indexKrn) {
        // isByKrn=true keeps only the KRN and nulls the bucket and index names.
        return new ListVectorsRequest(null, null, indexKrn, true);
    }

    /** 内部构造（工厂转发用）。 */
    ListVectorsRequest(String vectorBucketName, String indexName, String indexKrn, boolean isByKrn) {
        // When isByKrn is false, the KRN argument is discarded. Together with the public
        // constructor, this means no instance holds both locator styles.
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

    /** 获取单页最大返回数量。 */
    public Integer getMaxResults() {
        return maxResults;
    }

    /** 设置单页最大返回数量。 */
    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    /** 设置单页最大返回数量（链式调用）。 */
    public ListVectorsRequest withMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    /** 获取分页标记。 */
    public String getNextToken() {
        return nextToken;
    }

    /** 设置分页标记。 */
    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /** 设置分页标记（链式调用）。 */
    public ListVectorsRequest withNextToken(String nextToken) {
        this.nextToken = nextToken;
        return this;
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
    public ListVectorsRequest withReturnData(Boolean returnData) {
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
    public ListVectorsRequest withReturnMetadata(Boolean returnMetadata) {
        this.returnMetadata = returnMetadata;
        return this;
    }

    /** 获取并行分段总数。 */
    public Integer getSegmentCount() {
        return segmentCount;
    }

    /** 设置并行分段总数。 */
    public void setSegmentCount(Integer segmentCount) {
        this.segmentCount = segmentCount;
    }

    /** 设置并行分段总数（链式调用）。 */
    public ListVectorsRequest withSegmentCount(Integer segmentCount) {
        this.segmentCount = segmentCount;
        return this;
    }

    /** 获取当前分段序号。 */
    public Integer getSegmentIndex() {
        return segmentIndex;
    }

    /** 设置当前分段序号。 */
    public void setSegmentIndex(Integer segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    /** 设置当前分段序号（链式调用）。 */
    public ListVectorsRequest withSegmentIndex(Integer segmentIndex) {
        this.segmentIndex = segmentIndex;
        return this;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // The locator map is copied into a new HashMap so the options can be added to it.
        Map<String, Object> body = new HashMap<>(VectorsLocators.indexJsonMap(indexKrn, vectorBucketName, indexName));
        if (maxResults != null) {
            body.put("maxResults", maxResults);
        }
        // nextToken is skipped when StringUtils.isNotBlank fails. The other options are skipped
        // only when null, so a false flag is still sent.
        if (StringUtils.isNotBlank(nextToken)) {
            body.put("nextToken", nextToken);
        }
        if (returnData != null) {
            body.put("returnData", returnData);
        }
        if (returnMetadata != null) {
            body.put("returnMetadata", returnMetadata);
        }
        if (segmentCount != null) {
            body.put("segmentCount", segmentCount);
        }
        if (segmentIndex != null) {
            body.put("segmentIndex", segmentIndex);
        }
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateIndex(indexKrn, vectorBucketName, indexName);
        // maxResults is optional; when set it must be 1 to 1000, so 0 and 1001 fail.
        if (maxResults != null && (maxResults < 1 || maxResults > MAX_RESULTS_UPPER_BOUND)) {
            throw new IllegalArgumentException("maxResults must be between 1 and " + MAX_RESULTS_UPPER_BOUND);
        }
        // Setting either segment field turns on all the segment checks, and leaving both null
        // skips them entirely.
        boolean hasSegment = segmentCount != null || segmentIndex != null;
        if (hasSegment) {
            // The pair is all-or-nothing: segmentCount=4 with a null segmentIndex fails here.
            if (segmentCount == null || segmentIndex == null) {
                throw new IllegalArgumentException("segmentCount and segmentIndex must be provided together");
            }
            // segmentCount must be 1 to 16, so 0 and 17 fail.
            if (segmentCount < 1 || segmentCount > SEGMENT_COUNT_UPPER_BOUND) {
                throw new IllegalArgumentException("segmentCount must be between 1 and " + SEGMENT_COUNT_UPPER_BOUND);
            }
            // segmentIndex is first checked against the fixed bound of 16 and only then against
            // segmentCount. With count 4, index 5 passes this check and fails the next one, while
            // index 17 fails here.
            if (segmentIndex < 1 || segmentIndex > SEGMENT_COUNT_UPPER_BOUND) {
                throw new IllegalArgumentException("segmentIndex must be between 1 and segmentCount");
            }
            // Worked case: segmentCount=4 accepts segmentIndex 1 through 4, so 4 passes and 5
            // fails.
            if (segmentIndex > segmentCount) {
                throw new IllegalArgumentException("segmentIndex must be less than or equal to segmentCount");
            }
        }
    }
}
