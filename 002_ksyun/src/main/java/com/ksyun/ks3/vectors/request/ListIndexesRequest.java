/*
 * Builds the ListIndexes call, which lists the indexes of one vector bucket with optional paging
 * and prefix filtering. The bucket is named either by name or by KRN, and the constructors fix
 * that locator. maxResults, nextToken and prefix are mutable and are set through setters or the
 * chained with methods. validateParams checks the locator with VectorsLocators.validateBucket and
 * ranges the page size. requestBody adds only the options that were given to the bucket locator
 * map.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.utils.StringUtils;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.Map;

public class ListIndexesRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "ListIndexes";
    /**
     * Largest maxResults that validateParams accepts: 500 passes and 501 fails.
     */
    private static final int MAX_RESULTS_UPPER_BOUND = 500;

    private final String vectorBucketName;
    private final String vectorBucketKrn;
    private Integer maxResults;
    private String nextToken;
    private String prefix;

    public ListIndexesRequest(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = null;
    }

    public static ListIndexesRequest byBucketKrn(String vectorBucketKrn) {
        // isByKrn=true keeps only the KRN; the name is nulled whatever was passed.
        return new ListIndexesRequest(null, vectorBucketKrn, true);
    }

    ListIndexesRequest(String vectorBucketName, String vectorBucketKrn, boolean isByKrn) {
        this.vectorBucketKrn = isByKrn ? vectorBucketKrn : null;
        this.vectorBucketName = isByKrn ? null : vectorBucketName;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    public ListIndexesRequest withMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public ListIndexesRequest withNextToken(String nextToken) {
        this.nextToken = nextToken;
        return this;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public ListIndexesRequest withPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // The bucket locator map is copied into a new HashMap so that the optional fields can be
        // added to it.
        Map<String, Object> body = new HashMap<>(VectorsLocators.bucketJsonMap(vectorBucketName, vectorBucketKrn));
        if (maxResults != null) {
            body.put("maxResults", maxResults);
        }
        // nextToken and prefix go in only when StringUtils.isNotBlank holds. That is a stricter
        // test than the null check used for maxResults.
        if (StringUtils.isNotBlank(nextToken)) {
            body.put("nextToken", nextToken);
        }
        if (StringUtils.isNotBlank(prefix)) {
            body.put("prefix", prefix);
        }
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateBucket(vectorBucketName, vectorBucketKrn);
        // Null means unset and skips the range check. Otherwise 0 and 501 fail, while 1 and 500
        // pass.
        if (maxResults != null && (maxResults < 1 || maxResults > MAX_RESULTS_UPPER_BOUND)) {
            throw new IllegalArgumentException("maxResults must be between 1 and " + MAX_RESULTS_UPPER_BOUND);
        }
    }
}
