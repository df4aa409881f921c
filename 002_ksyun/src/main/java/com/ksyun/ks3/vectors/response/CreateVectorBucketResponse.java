/*
 * Accepts only HTTP 200 as expected and, in preHandle, hands CreateVectorBucketResult to parseTo
 * as the result type of the reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.CreateVectorBucketResult;

public class CreateVectorBucketResponse extends Ks3WebServiceJsonResponse<CreateVectorBucketResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(CreateVectorBucketResult.class);
    }
}
