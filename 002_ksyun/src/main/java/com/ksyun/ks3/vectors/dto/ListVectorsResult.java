/*
 * Carries one page of ListVectors results: the vectors of this page and the nextToken that tells
 * whether a further page follows.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

import java.util.List;

/**
 * KS3-Vectors {@code ListVectors} 响应，携带分页 {@code nextToken}。
 */
public class ListVectorsResult extends Ks3Result {

    /** 下一页令牌；无后续分页为空。 */
    private String nextToken;

    /** 当前页的向量列表。 */
    private List<OutputVector> vectors;

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * The list holds only the current page, so vectors from earlier pages are not kept here.
     */
    public List<OutputVector> getVectors() {
        return vectors;
    }

    public void setVectors(List<OutputVector> vectors) {
        this.vectors = vectors;
    }
}
