/*
 * Builds the ListVectorBuckets call, which lists vector buckets page by page with an optional name
 * prefix. It carries no bucket locator. Its three options are mutable fields set through setters
 * or the chained with methods. validateParams only ranges maxResults, and requestBody sends just
 * the options that were set, or no body at all when none were.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code ListVectorBuckets} 请求，用于获取向量桶列表。
 * <p>支持通过 {@code prefix} 参数按前缀过滤向量桶名称，通过 {@code maxResults} 和
 * {@code nextToken} 参数进行分页查询。
 */
public class ListVectorBucketsRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "ListVectorBuckets";
    /** {@code maxResults} 参数允许的最大值上限。 */
    private static final int MAX_RESULTS_UPPER_BOUND = 500;

    /**
     * JSON keys for the three optional body fields, shared by requestBody.
     */
    private static final String MAX_RESULTS = "maxResults";
    private static final String NEXT_TOKEN = "nextToken";
    private static final String PREFIX = "prefix";

    /** 单页返回的最大向量桶数量（1~500） */
    private Integer maxResults;
    /** 分页标记，用于获取下一页结果 */
    private String nextToken;
    /** 按向量桶名称前缀过滤 */
    private String prefix;

    /** 获取单页返回的最大数量限制。 */
    public Integer getMaxResults() {
        return maxResults;
    }

    /** 设置单页返回的最大数量限制。 */
    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    /** 设置单页返回的最大数量限制（链式调用）。 */
    public ListVectorBucketsRequest withMaxResults(Integer maxResults) {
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
    public ListVectorBucketsRequest withNextToken(String nextToken) {
        this.nextToken = nextToken;
        return this;
    }

    /** 获取名称前缀过滤条件。 */
    public String getPrefix() {
        return prefix;
    }

    /** 设置名称前缀过滤条件。 */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /** 设置名称前缀过滤条件（链式调用）。 */
    public ListVectorBucketsRequest withPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        Map<String, Object> body = new HashMap<>();
        if (maxResults != null) {
            body.put(MAX_RESULTS, maxResults);
        }
        // nextToken and prefix are added only when StringUtils.isNotBlank holds, while maxResults
        // needs only to be non-null.
        if (StringUtils.isNotBlank(nextToken)) {
            body.put(NEXT_TOKEN, nextToken);
        }
        if (StringUtils.isNotBlank(prefix)) {
            body.put(PREFIX, prefix);
        }
        // With no option set, the map stays empty and null is returned instead of an empty map.
        // For example, a freshly constructed request yields a null body.
        return body.isEmpty() ? null : body;
    }

    @Override
    public void validateParams() {
        // maxResults must lie in 1 to 500 when set, and null skips the check. For example, 0 fails
        // and 500 passes.
        if (maxResults != null && (maxResults < 1 || maxResults > MAX_RESULTS_UPPER_BOUND)) {
            throw new IllegalArgumentException("maxResults must be between 1 and " + MAX_RESULTS_UPPER_BOUND);
        }
    }
}
