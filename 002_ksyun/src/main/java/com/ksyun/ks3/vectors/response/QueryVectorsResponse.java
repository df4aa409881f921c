/*
 * Accepts only HTTP 200 and, in preHandle, hands QueryVectorsResult to parseTo as the result type
 * of a query-vectors reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.QueryVectorsResult;

public class QueryVectorsResponse extends Ks3WebServiceJsonResponse<QueryVectorsResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(QueryVectorsResult.class);
    }
}
