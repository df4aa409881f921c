/*
 * Builds the DeleteVectorBucket call for a bucket addressed by name or KRN. It repeats inline the
 * same rules that VectorsLocators applies: the body carries the KRN when it is non-blank and the
 * name otherwise, and validateParams requires exactly one non-blank locator.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除指定的向量桶（KS3-Vectors {@code DeleteVectorBucket}）。
 *
 * <p>桶定位遵循 {@code vectorBucketName} 与 {@code vectorBucketKrn} 的二选一语义（必须且仅能指定其一）：
 * <ul>
 *   <li>{@link #DeleteVectorBucketRequest(String)}：按桶名称定位；</li>
 *   <li>{@link #fromKrn(String)}：按 krn 定位。</li>
 * </ul>
 */
public class DeleteVectorBucketRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "DeleteVectorBucket";

    private final String vectorBucketName;
    private final String vectorBucketKrn;

    /** 按桶名称定位。 */
    public DeleteVectorBucketRequest(String vectorBucketName) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = null;
    }

    /** 按 krn 定位。 */
    public static DeleteVectorBucketRequest fromKrn(String vectorBucketKrn) {
        return new DeleteVectorBucketRequest(null, vectorBucketKrn);
    }

    /**
     * Stores both values unchanged. Passing both makes validateParams throw
     * IllegalArgumentException, rather than the client not-null error used when neither is set.
     */
    DeleteVectorBucketRequest(String vectorBucketName, String vectorBucketKrn) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = vectorBucketKrn;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        Map<String, String> body = new HashMap<>();
        // 二选一：有 KRN 优先按 KRN 定位，否则按桶名称。
        if (StringUtils.isNotBlank(vectorBucketKrn)) {
            body.put("vectorBucketKrn", vectorBucketKrn);
        } else {
            // Reached whenever the KRN is blank. The name is then sent even if it is blank too, so
            // a usable body depends on validateParams.
            body.put("vectorBucketName", vectorBucketName);
        }
        return body;
    }

    @Override
    public void validateParams() {
        // Blank values count as absent, so an empty name with no KRN raises the not-null error,
        // while two non-blank values raise the mutually-exclusive error.
        boolean byKrn = StringUtils.isNotBlank(vectorBucketKrn);
        boolean byName = StringUtils.isNotBlank(vectorBucketName);
        if (!byKrn && !byName) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("vectorBucketName or vectorBucketKrn");
        }
        if (byKrn && byName) {
            throw new IllegalArgumentException("vectorBucketName and vectorBucketKrn are mutually exclusive");
        }
    }
}
