package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.http.HttpMethod;
import com.ksyun.ks3.http.Request;
import com.ksyun.ks3.service.request.Ks3WebServiceRequest;
import com.ksyun.ks3.vectors.VectorsJsonMapper;

/**
 * KS3-Vectors 请求基类。
 *
 * <p>Vectors 接口为 KRN 风格 JSON 动作接口：POST、无 bucket path，操作名经 {@code setKey} 交给发送层，
 * 请求体为 JSON。此基类收敛上述结构，子类只需提供动作名（{@link #operationName()}）与请求体（{@link #requestBody()}）。
 */
public abstract class AbstractVectorsRequest extends Ks3WebServiceRequest {

    /** 该接口对应的动作名，如 {@code "CreateVectorBucket"}。 */
    protected abstract String operationName();

    /** 该接口的 JSON 请求体模型，序列化为请求 content；无 body 的接口返回 null。 */
    protected abstract Object requestBody();

    /**
     * Every vectors call is a POST with a JSON content type, even when requestBody returns null
     * and no content is set.
     */
    @Override
    public void buildRequest(Request request) {
        request.setMethod(HttpMethod.POST);
        // KRN JSON 接口：无 bucket path。
        request.setBucket(null);
        // 操作名经 setKey 交给发送层。
        request.setKey(operationName());
        // requestBody is evaluated on each build; subclasses build a fresh map every time.
        Object body = requestBody();
        if (body != null) {
            request.setContent(VectorsJsonMapper.toJson(body));
        }
        request.addHeader("Content-Type", "application/json");
    }
}
