/*
 * Accepts only HTTP 200 and, in preHandle, hands CreateIndexResult to parseTo as the result type
 * for a create-index reply.
 */
package com.ksyun.ks3.vectors.response;

import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.vectors.dto.CreateIndexResult;

public class CreateIndexResponse extends Ks3WebServiceJsonResponse<CreateIndexResult> {

    @Override
    public int[] expectedStatus() {
        return new int[]{200};
    }

    @Override
    protected void preHandle() {
        parseTo(CreateIndexResult.class);
    }
}
