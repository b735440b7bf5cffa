package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.StatusCode;

import java.util.Collection;

/**
 * Guards that throw WegoException when a value is missing or a condition is invalid.
 */
public class Shift {

    public static void throwsIfBlank(String value, String message) {
        if (StringUtil.isBlank(value)) {
            throw new WegoException(message);
        }
    }

    /** Throws when invalid is true. */
    public static void throwsIfInvalid(boolean invalid, String message) {
        if (invalid) {
            throw new WegoException(message);
        }
    }

    /** Throws the status (its message and code) when invalid is true. */
    public static void throwsIfInvalid(boolean invalid, StatusCode status) {
        if (invalid) {
            throw new WegoException(status);
        }
    }

    public static void throwsIfNull(Object value, String message) {
        if (value == null) {
            throw new WegoException(message);
        }
    }

    public static void throwsIfEmpty(Collection<?> list, String message) {
        if (list == null || list.isEmpty()) {
            throw new WegoException(message);
        }
    }
}
