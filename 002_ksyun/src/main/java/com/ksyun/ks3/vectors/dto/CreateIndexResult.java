/*
 * Response holder for CreateIndex; its only added field is the KRN string of the created index,
 * filled through the setter.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

/**
 * KS3-Vectors {@code CreateIndex} 响应。
 */
public class CreateIndexResult extends Ks3Result {

    private String indexKrn;

    public String getIndexKrn() {
        return indexKrn;
    }

    public void setIndexKrn(String indexKrn) {
        this.indexKrn = indexKrn;
    }
}
