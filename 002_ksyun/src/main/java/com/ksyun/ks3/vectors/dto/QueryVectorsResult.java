/*
 * Response holder for QueryVectors that holds the matched OutputVector list; the list stays null
 * until the setter assigns it.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

import java.util.List;

/**
 * KS3-Vectors {@code QueryVectors} 响应。
 */
public class QueryVectorsResult extends Ks3Result {

    private List<OutputVector> vectors;

    public List<OutputVector> getVectors() {
        return vectors;
    }

    public void setVectors(List<OutputVector> vectors) {
        this.vectors = vectors;
    }
}
