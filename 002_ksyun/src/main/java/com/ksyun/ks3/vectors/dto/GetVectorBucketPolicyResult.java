/*
 * Models the GetVectorBucketPolicy response, whose only field of its own is the policy text, set
 * once the response is parsed.
 */
package com.ksyun.ks3.vectors.dto;

import com.ksyun.ks3.dto.Ks3Result;

/**
 * KS3-Vectors {@code GetVectorBucketPolicy} 响应。
 */
public class GetVectorBucketPolicyResult extends Ks3Result {

    /** 策略文本（JSON 字符串）。 */
    private String policy;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
