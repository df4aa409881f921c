/*
 * Accepts only HTTP 200 and, in preHandle, hands ListIndexesResult to parseTo as the result type
 * of a list-indexes reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.ListIndexesResult;

public class ListIndexesResponse extends Ks3WebServiceJsonResponse<ListIndexesResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(ListIndexesResult.class);
    }
}
