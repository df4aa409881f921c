/*
 * Holds one vector to write with PutVectors. The constructor fixes the key and data, which have no
 * setters. Metadata is attached afterwards through setMetadata only when it is needed.
 */
package com.ksyun.ks3.vectors.dto;

import java.util.Map;

/**
 * PutVectors 写入的一条向量：key、数据与可选元数据。
 */
public class InputVector {

    /** 向量键，索引内唯一。 */
    private String key;

    /** 向量数据。 */
    private VectorData data;

    /** 元数据；未设置时为 null。 */
    private Map<String, Object> metadata;

    /**
     * Metadata is not touched here, so it stays null until setMetadata is called.
     */
    public InputVector(String key, VectorData data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public VectorData getData() {
        return data;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
