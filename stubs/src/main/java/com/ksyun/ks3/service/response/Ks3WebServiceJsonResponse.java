/*
 * Stand-in for the KS3 client library's Ks3WebServiceJsonResponse (the library can't be had
 * here): turns an answer with a JSON body into a result. A subclass names the statuses that mean
 * success and, in preHandle, fills result (parseTo the JSON, or readContent as text).
 */
package com.ksyun.ks3.service.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ksyun.ks3.dto.Ks3Result;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;

import java.io.IOException;
import java.util.Map;

public abstract class Ks3WebServiceJsonResponse<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected T result;
    private String content;

    public abstract int[] expectedStatus();

    protected abstract void preHandle();

    /** Parses the body as JSON into the result; an empty body gives a result with no fields set. */
    protected void parseTo(Class<T> clazz) {
        try {
            result = content == null || content.trim().isEmpty()
                    ? clazz.getDeclaredConstructor().newInstance()
                    : MAPPER.readValue(content, clazz);
        } catch (IOException | ReflectiveOperationException e) {
            throw new Ks3ClientException("failed to parse " + clazz.getSimpleName() + " from the response", e);
        }
    }

    /** The body as text. */
    protected String readContent() {
        return content;
    }

    /**
     * Builds the result from the answer, or throws the service's error (a JSON body with code and
     * message) when the status is not one of expectedStatus.
     */
    public T handle(int status, String requestId, String body) {
        this.content = body;
        boolean expected = false;
        for (int s : expectedStatus()) {
            expected |= s == status;
        }
        if (!expected) {
            String code = null;
            String message = body;
            try {
                Map<?, ?> error = MAPPER.readValue(body, Map.class);
                code = (String) error.get("code");
                message = (String) error.get("message");
            } catch (IOException | RuntimeException ignored) {
                // not a JSON error body: the text itself is the message
            }
            throw new Ks3ServiceException(status, code, message, requestId);
        }
        preHandle();
        if (result instanceof Ks3Result) {
            ((Ks3Result) result).setRequestId(requestId);
        }
        return result;
    }
}
