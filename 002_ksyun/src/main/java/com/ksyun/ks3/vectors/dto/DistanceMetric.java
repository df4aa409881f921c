/*
 * Enum of the two distance metrics an index can use. Each constant is tied to a lowercase wire
 * string that Jackson writes through getValue and reads back through fromValue.
 */
package com.ksyun.ks3.vectors.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 向量索引的距离度量。
 */
public enum DistanceMetric {

    /** 余弦相似度。 */
    COSINE("cosine"),
    /** 欧氏距离。 */
    EUCLIDEAN("euclidean");

    private final String value;

    DistanceMetric(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Cosine" throws IllegalArgumentException. A null
     * input returns null rather than raising an error.
     */
    @JsonCreator
    public static DistanceMetric fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (DistanceMetric m : values()) {
            if (m.value.equals(value)) {
                return m;
            }
        }
        throw new IllegalArgumentException("unknown distanceMetric: " + value);
    }
}
