// Stand-in for the outside library com.simple.mybatis (served by no registry), handing the work to MyBatis.
package com.simple.mybatis;

import java.util.LinkedHashMap;

/** A general map: a JSON body, a result row (keys are column labels) or a statement parameter. */
public class Bootmap extends LinkedHashMap<String, Object> {

    public static Bootmap of() {
        return new Bootmap();
    }

    public Bootmap putVal(String key, Object value) {
        put(key, value);
        return this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key, Integer defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Long getLong(String key, Long defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
