/*
 * Builds the CreateVectorBucket call, whose body holds only the new bucket name. validateParams
 * checks presence, then length, then the character pattern, and requestBody sends the name exactly
 * as stored.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建一个新的向量桶（KS3-Vectors {@code CreateVectorBucket}）。
 */
public class CreateVectorBucketRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "CreateVectorBucket";

    /** 向量桶命名规则：全小写字母、数字、连字符，且首尾均为字母或数字；长度由单独规则校验。 */
    private static final String BUCKET_NAME_REGEX = "^[a-z0-9][a-z0-9-]*[a-z0-9]$";

    private final String vectorBucketName;

    /**
     * @param vectorBucketName 向量桶名称（长度 3～63，仅小写字母、数字、连字符，首尾为字母或数字）
     */
    public CreateVectorBucketRequest(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        Map<String, String> body = new HashMap<>();
        body.put("vectorBucketName", vectorBucketName);
        return body;
    }

    @Override
    public void validateParams() {
        if (StringUtils.isBlank(vectorBucketName)) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("vectorBucketName");
        }
        // Checks run on the value requestBody sends, so surrounding spaces fail the pattern.
        String name = vectorBucketName;
        // Length counts Java chars, so a 64-character name is rejected here before the pattern is
        // tried.
        if (name.length() < 3 || name.length() > 63) {
            throw ClientIllegalArgumentExceptionGenerator.notCorrect("vectorBucketName", name,
                    "length must be between 3 and 63");
        }
        if (!name.matches(BUCKET_NAME_REGEX)) {
            throw ClientIllegalArgumentExceptionGenerator.notCorrect("vectorBucketName", name,
                    "must consist of lowercase letters, digits and hyphens, and start and end with a letter or digit");
        }
    }
}
