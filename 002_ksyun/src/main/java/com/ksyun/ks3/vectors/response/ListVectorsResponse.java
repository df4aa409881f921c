/*
 * Accepts only HTTP 200 and, in preHandle, hands ListVectorsResult to parseTo as the result type
 * of a list-vectors reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.ListVectorsResult;

public class ListVectorsResponse extends Ks3WebServiceJsonResponse<ListVectorsResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(ListVectorsResult.class);
    }
}
