package com.ksyun.ks3.vectors.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.joda.time.format.ISODateTimeFormat;

/**
 * 兼容 {@code creationTime} 在 KS3-Vectors JSON 中既可能是时间戳数字（秒或毫秒），也可能是 ISO-8601 字符串。
 * 统一转换为毫秒时间戳。
 */
public class CreationTimeDeserializer extends JsonDeserializer<Long> {

    /** 小于该值的数字视为秒级时间戳。 */
    private static final long MILLIS_THRESHOLD = 100_000_000_000L;

    @Override
    public Long deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p.getCurrentToken() == JsonToken.VALUE_STRING) {
            // String form: ISO-8601 text, with or without fractional seconds; other text makes
            // parseDateTime throw and deserialization fail.
            return ISODateTimeFormat.dateTimeParser().parseDateTime(p.getText()).getMillis();
        }
        // Any non-string token is read as a number; non-numeric tokens make getLongValue throw.
        long value = p.getLongValue();
        // Example: 1700000000 is below the threshold, so it becomes 1700000000000 ms;
        // 1700000000000 is already milliseconds and is kept.
        return value < MILLIS_THRESHOLD ? value * 1000L : value;
    }
}
