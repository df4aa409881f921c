/*
 * Wraps one static Jackson ObjectMapper, configured once in the static block, behind two helpers.
 * fromJson and toJson turn Jackson IOExceptions into Ks3ClientException, naming the target or
 * source class in the message.
 */
package com.ksyun.ks3.vectors;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ksyun.ks3.exception.Ks3ClientException;

import java.io.IOException;

/**
 * 基于 Jackson 的 JSON 序列化 / 反序列化工具。
 */
public final class VectorsJsonMapper {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Tolerates comments in input and ignores unknown fields, so extra fields in a reply do
        // not fail parsing. Beans with no properties serialize as {} instead of throwing.
        OBJECT_MAPPER.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        OBJECT_MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    private VectorsJsonMapper() {
    }

    /** 将 JSON 文本反序列化为 T；失败抛 {@link Ks3ClientException}。 */
    public static <T> T fromJson(String jsonText, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(jsonText, clazz);
        } catch (IOException e) {
            throw new Ks3ClientException("failed to deserialize " + clazz.getSimpleName() + " from json text", e);
        }
    }

    /** 将对象序列化为 JSON 文本；失败抛 {@link Ks3ClientException}。 */
    public static String toJson(Object value) {
        // Null is rejected up front, because getClass in the error message below needs an
        // instance.
        if (value == null) {
            throw new Ks3ClientException("failed to serialize null to json text");
        }
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new Ks3ClientException("failed to serialize " + value.getClass().getSimpleName() + " to json text", e);
        }
    }
}
