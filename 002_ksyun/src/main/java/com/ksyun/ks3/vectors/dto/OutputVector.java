/*
 * Describes one vector returned by GetVectors, ListVectors or QueryVectors. Which of data,
 * metadata and distance are filled depends on what the request asked for, and the others stay
 * null.
 */
package com.ksyun.ks3.vectors.dto;

import java.util.Map;

/**
 * GetVectors / ListVectors / QueryVectors 返回的一条向量。
 */
public class OutputVector {

    private String key;

    /** 仅在请求 returnData 时返回。 */
    private VectorData data;

    /** 仅在请求 returnMetadata 时返回。 */
    private Map<String, Object> metadata;

    /** 与查询向量的距离；仅 QueryVectors 请求 returnDistance 时返回。 */
    private Float distance;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public VectorData getData() {
        return data;
    }

    public void setData(VectorData data) {
        this.data = data;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    /**
     * A boxed Float, so a distance that was not requested reads as null rather than 0, which is a
     * real distance value.
     */
    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }
}
