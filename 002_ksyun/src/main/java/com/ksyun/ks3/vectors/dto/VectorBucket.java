/*
 * Bean for one vector bucket as returned by the get and list bucket responses, carrying creation
 * time, location, KRN and name. Jackson fills it through its setters. creationTime first passes
 * through CreationTimeDeserializer, which turns an ISO-8601 string or a seconds value into epoch
 * milliseconds.
 */
package com.ksyun.ks3.vectors.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * KS3-Vectors 向量桶信息。
 *
 * <p>用于 GetVectorBucket / ListVectorBuckets 的返回值建模。
 * {@link #creationTime} 已在反序列化时归一化为毫秒时间戳。
 */
public class VectorBucket {

    /** 向量桶创建时间（毫秒时间戳）。 */
    @JsonDeserialize(using = CreationTimeDeserializer.class)
    private Long creationTime;

    /** 向量桶位置/区域。 */
    private String location;

    /** 向量桶的 KRN 标识。 */
    private String vectorBucketKrn;

    /** 向量桶名称。 */
    private String vectorBucketName;

    /**
     * Null when the response omits the field. A raw number below 100000000000 counts as seconds,
     * so 5 becomes 5000; larger numbers are kept unchanged.
     */
    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    public void setVectorBucketKrn(String vectorBucketKrn) {
        this.vectorBucketKrn = vectorBucketKrn;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    public void setVectorBucketName(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
    }
}
