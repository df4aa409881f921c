/*
 * Models the index information returned by GetIndex and ListIndexes and filled during Jackson
 * parsing. The numeric fields are boxed, so a value missing from the response stays null instead
 * of becoming 0. creationTime goes through its own deserializer rather than the plain Long
 * mapping.
 */
package com.ksyun.ks3.vectors.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * KS3-Vectors 向量索引信息。
 *
 * <p>用于 GetIndex / ListIndexes 的返回值建模。
 */
public class VectorIndex {

    /** 索引名称。 */
    private String indexName;

    /** 索引的 KRN 标识。 */
    private String indexKrn;

    /** 向量维度。 */
    private Integer dimension;

    /** 距离度量。 */
    private DistanceMetric distanceMetric;

    /** 向量数据类型。 */
    private String dataType;

    /** 索引创建时间（毫秒时间戳）。 */
    @JsonDeserialize(using = CreationTimeDeserializer.class)
    private Long creationTime;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexKrn() {
        return indexKrn;
    }

    public void setIndexKrn(String indexKrn) {
        this.indexKrn = indexKrn;
    }

    /**
     * Null when the response has no dimension, and unboxing it then throws NullPointerException,
     * so check it before using it as an int.
     */
    public Integer getDimension() {
        return dimension;
    }

    public void setDimension(Integer dimension) {
        this.dimension = dimension;
    }

    public DistanceMetric getDistanceMetric() {
        return distanceMetric;
    }

    public void setDistanceMetric(DistanceMetric distanceMetric) {
        this.distanceMetric = distanceMetric;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Set through CreationTimeDeserializer during parsing; a response without the field leaves it
     * null.
     */
    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }
}
