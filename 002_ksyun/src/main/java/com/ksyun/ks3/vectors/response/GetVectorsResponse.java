/*
 * Accepts only HTTP 200 and has preHandle hand GetVectorsResult to parseTo as the result type of a
 * get-vectors reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.GetVectorsResult;

public class GetVectorsResponse extends Ks3WebServiceJsonResponse<GetVectorsResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(GetVectorsResult.class);
    }
}
