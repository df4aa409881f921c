/*
 * Accepts only HTTP 200 and builds its result by hand instead of calling parseTo.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.GetVectorBucketPolicyResult;

public class GetVectorBucketPolicyResponse extends Ks3WebServiceJsonResponse<GetVectorBucketPolicyResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        // The whole body from readContent becomes the policy string as read, and is assigned
        // straight to result.
        GetVectorBucketPolicyResult r = new GetVectorBucketPolicyResult();
        r.setPolicy(readContent());
        result = r;
    }
}
