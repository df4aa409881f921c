/*
 * Accepts only HTTP 200 and has preHandle hand the generic Ks3Result to parseTo for a put-vectors
 * reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.dto.Ks3Result;
import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;

public class PutVectorsResponse extends Ks3WebServiceJsonResponse<Ks3Result> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(Ks3Result.class);
    }
}
