/*
 * Response holder for GetIndex that carries one VectorIndex object describing the requested index.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

/**
 * KS3-Vectors {@code GetIndex} 响应。
 */
public class GetIndexResult extends Ks3Result {

    private VectorIndex index;

    public VectorIndex getIndex() {
        return index;
    }

    public void setIndex(VectorIndex index) {
        this.index = index;
    }
}
