/*
 * Converts between objects and JSON text through one shared ObjectMapper. A Jackson processing
 * error becomes a WegoException carrying the parser's own message, so callers only handle one
 * exception type.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text to and from objects; failures throw WegoException.
 */
public class SimpleJackson {
    /**
     * Unknown properties are ignored instead of failing, so JSON with extra fields still fills the
     * fields the target type knows.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new WegoException("JSON序列化失败：" + e.getOriginalMessage());
        }
    }

    /** The object read from json; null for blank json. */
    public static <T> T toBean(String json, Class<T> type) {
        // Blank covers null, empty and whitespace-only text, so "  " yields null rather than a
        // parse error.
        if (StringUtil.isBlank(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new WegoException("JSON解析失败：" + e.getOriginalMessage());
        }
    }
}
