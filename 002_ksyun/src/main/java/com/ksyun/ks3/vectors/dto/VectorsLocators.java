/*
 * Static helpers shared by the bucket and index requests for choosing how a target is addressed,
 * either by KRN or by name. The validate methods enforce that exactly one form is given. The map
 * builders produce the matching JSON body fragment and choose the KRN whenever it is non-blank.
 * Requests call validateBucket or validateIndex from validateParams and a map builder from
 * requestBody, and may add their own fields to the result.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * KS3-Vectors 请求体定位字段（向量桶 / 索引）的公共构造与校验。
 *
 * <p>带桶/索引定位的请求体支持两种写法：按 {@code KRN} 定位，或按名称（桶）/ 桶+索引名（索引）定位。
 * 本工具类集中处理「二选一」语义：构造 body 片段、校验互斥、以及 {@link #bucketJsonMap 组装请求体}。
 */
public final class VectorsLocators {

    private VectorsLocators() {
    }

    /** 桶定位二选一校验：必须指定且仅指定 {@code vectorBucketName} / {@code vectorBucketKrn} 之一。 */
    public static void validateBucket(String vectorBucketName, String vectorBucketKrn) {
        boolean byKrn = StringUtils.isNotBlank(vectorBucketKrn);
        boolean byName = StringUtils.isNotBlank(vectorBucketName);
        if (!byKrn && !byName) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("vectorBucketName or vectorBucketKrn");
        }
        if (byKrn && byName) {
            throw new IllegalArgumentException("vectorBucketName and vectorBucketKrn are mutually exclusive");
        }
    }

    /** 索引定位二选一校验：必须指定 {@code indexKrn} 或 ({@code vectorBucketName} + {@code indexName})。 */
    public static void validateIndex(String indexKrn, String vectorBucketName, String indexName) {
        boolean byKrn = StringUtils.isNotBlank(indexKrn);
        // The name form needs both parts. With indexKrn set and only vectorBucketName given,
        // byName is false, so validation passes and indexJsonMap sends only the KRN.
        boolean byName = StringUtils.isNotBlank(vectorBucketName) && StringUtils.isNotBlank(indexName);
        if (!byKrn && !byName) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("indexKrn or (vectorBucketName + indexName)");
        }
        if (byKrn && byName) {
            throw new IllegalArgumentException("indexKrn and (vectorBucketName + indexName) are mutually exclusive");
        }
    }

    /** 组装桶定位的 body 片段：KRN 优先，否则用名称。 */
    public static Map<String, Object> bucketJsonMap(String vectorBucketName, String vectorBucketKrn) {
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotBlank(vectorBucketKrn)) {
            map.put("vectorBucketKrn", vectorBucketKrn);
        } else {
            map.put("vectorBucketName", vectorBucketName);
        }
        return map;
    }

    /** 组装索引定位的 body 片段：KRN 优先，否则用 (vectorBucketName + indexName)。 */
    public static Map<String, Object> indexJsonMap(String indexKrn, String vectorBucketName, String indexName) {
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotBlank(indexKrn)) {
            map.put("indexKrn", indexKrn);
        } else {
            map.put("vectorBucketName", vectorBucketName);
            map.put("indexName", indexName);
        }
        return map;
    }
}
