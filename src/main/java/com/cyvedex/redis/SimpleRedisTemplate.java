/*
 * Wraps two Redis templates on one connection factory: a string template behind the string,
 * JSON-object and counter methods, and a string-keyed template whose values pass through a JSON
 * serializer that falls back to text. set turns objects into JSON text with the shared
 * ObjectMapper, and get parses that text into the class the caller names, so writer and reader
 * must agree on the type. Both templates write keys as plain strings, so either can read keys the
 * other wrote.
 */
package com.cyvedex.redis;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;
import org.springframework.stereotype.Component;

/**
 * Redis access for the application: plain strings, objects stored as JSON, counters.
 */
@Component
public class SimpleRedisTemplate {

    private final StringRedisTemplate stringRedisTemplate;
    private final RedisTemplate<String, Object> redisTemplate;
    private final ObjectMapper objectMapper;

    public SimpleRedisTemplate(RedisConnectionFactory connectionFactory, ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
        this.stringRedisTemplate = new StringRedisTemplate(connectionFactory);
        this.redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(connectionFactory);
        redisTemplate.setKeySerializer(RedisSerializer.string());
        redisTemplate.setHashKeySerializer(RedisSerializer.string());
        redisTemplate.setValueSerializer(new JsonValueSerializer(objectMapper));
        redisTemplate.setHashValueSerializer(new JsonValueSerializer(objectMapper));
        // The template is made with new rather than as a bean, so this call is what finishes its
        // setup; RedisTemplate refuses to run operations before it.
        redisTemplate.afterPropertiesSet();
    }

    public String getString(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void setString(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
    }

    public void setStringEx(String key, String value, long seconds) {
        stringRedisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public void set(String key, Object value) {
        // This goes through the string template, so getRedisTemplate() later reads the value back
        // as untyped JSON (maps, lists, numbers), not as the original class.
        stringRedisTemplate.opsForValue().set(key, toJson(value));
    }

    public void set(String key, Object value, long seconds) {
        stringRedisTemplate.opsForValue().set(key, toJson(value), seconds, TimeUnit.SECONDS);
    }

    public <T> T get(String key, Class<T> type) {
        String json = stringRedisTemplate.opsForValue().get(key);
        // A missing key gives null without parsing; text that is not valid JSON for type throws
        // SerializationException naming the key and class.
        if (json == null) {
            return null;
        }
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new SerializationException("redis value of " + key + " is not a " + type.getName(), e);
        }
    }

    public void delete(String... keys) {
        stringRedisTemplate.delete(Arrays.asList(keys));
    }

    public long incr(String key) {
        // Redis INCR starts a missing key from 0, so the first call returns 1; Redis rejects a
        // stored value that is not an integer.
        return stringRedisTemplate.opsForValue().increment(key);
    }

    /**
     * Keys as strings, values as JSON (plain strings written by setString read back as strings).
     */
    public RedisTemplate<String, Object> getRedisTemplate() {
        return redisTemplate;
    }

    private String toJson(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new SerializationException("cannot write " + value.getClass().getName() + " as JSON", e);
        }
    }

    /** Values as JSON; a stored value that is not JSON (one written by setString) is read as a string. */
    private static class JsonValueSerializer implements RedisSerializer<Object> {
        private final ObjectMapper objectMapper;

        JsonValueSerializer(ObjectMapper objectMapper) {
            this.objectMapper = objectMapper;
        }

        @Override
        public byte[] serialize(Object value) {
            if (value == null) {
                return null;
            }
            try {
                return objectMapper.writeValueAsBytes(value);
            } catch (JsonProcessingException e) {
                throw new SerializationException("cannot write " + value.getClass().getName() + " as JSON", e);
            }
        }

        @Override
        public Object deserialize(byte[] bytes) {
            if (bytes == null) {
                return null;
            }
            try {
                // FAIL_ON_TRAILING_TOKENS makes text such as 12 apples fail instead of reading as
                // 12, so it comes back whole as a string; a setString value that is itself valid
                // JSON, such as 123 or true, still comes back as Integer or Boolean.
                return objectMapper.readerFor(Object.class).with(DeserializationFeature.FAIL_ON_TRAILING_TOKENS).readValue(bytes);
            } catch (Exception e) {
                // Any parse failure counts as plain text, decoded as UTF-8.
                return new String(bytes, StandardCharsets.UTF_8);
            }
        }
    }
}
