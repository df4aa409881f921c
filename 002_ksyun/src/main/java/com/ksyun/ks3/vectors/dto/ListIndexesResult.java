/*
 * Response page for ListIndexes: one list of VectorIndex entries plus the token that requests the
 * following page.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

import java.util.List;

/**
 * KS3-Vectors {@code ListIndexes} 响应，携带分页 {@code nextToken}。
 */
public class ListIndexesResult extends Ks3Result {

    /** 下一页令牌；无后续分页为空。 */
    private String nextToken;

    /** 当前页的索引列表。 */
    private List<VectorIndex> indexes;

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    /**
     * Holds only the current page, so gathering every index means repeating the list call while
     * getNextToken still returns a token.
     */
    public List<VectorIndex> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<VectorIndex> indexes) {
        this.indexes = indexes;
    }
}
