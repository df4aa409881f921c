/*
 * Accepts only HTTP 200 and has preHandle hand GetIndexResult to parseTo as the result type of a
 * get-index reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.GetIndexResult;

public class GetIndexResponse extends Ks3WebServiceJsonResponse<GetIndexResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(GetIndexResult.class);
    }
}
