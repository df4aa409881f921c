/*
 * Accepts only HTTP 200 and, in preHandle, hands ListVectorBucketsResult to parseTo as the result
 * type of a list-buckets reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.ListVectorBucketsResult;

public class ListVectorBucketsResponse extends Ks3WebServiceJsonResponse<ListVectorBucketsResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(ListVectorBucketsResult.class);
    }
}
