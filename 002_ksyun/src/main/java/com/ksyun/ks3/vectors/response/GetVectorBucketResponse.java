/*
 * Accepts only HTTP 200 and, in preHandle, hands GetVectorBucketResult to parseTo as the result
 * type of the reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.GetVectorBucketResult;

public class GetVectorBucketResponse extends Ks3WebServiceJsonResponse<GetVectorBucketResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(GetVectorBucketResult.class);
    }
}
