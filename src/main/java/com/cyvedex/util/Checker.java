package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.util.Collection;
import java.util.List;

/**
 * Checks of business rules; a failed check throws WegoException with the message.
 */
public class Checker {

    /** Throws WegoException(message) when the condition holds. */
    public static void checkCondition(boolean condition, String message) {
        if (condition) {
            throw new WegoException(message);
        }
    }

    /** Throws WegoException(message, code) when the condition holds. */
    public static void checkCondition(boolean condition, String message, int code) {
        if (condition) {
            throw new WegoException(message, code);
        }
    }

    public static boolean listNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean listIsEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Throws when the value is blank or longer than maxLength; label names the value in the message. */
    public static void checkBlankAndLength(String value, String label, int maxLength) {
        checkCondition(StringUtil.isBlank(value), label + "不能为空");
        checkCondition(value.length() > maxLength, label + "长度不能超过" + maxLength);
    }

    /** Throws when the list is null or empty; label names the list in the message. */
    public static void checkEmptyList(List<?> list, String label) {
        checkCondition(listIsEmpty(list), label + "不能为空");
    }

    /** Throws when the value is null or not one of range. */
    public static <E> void checkInRange(E value, E[] range, String message) {
        if (value != null && range != null) {
            for (E e : range) {
                if (value.equals(e)) {
                    return;
                }
            }
        }
        throw new WegoException(message);
    }

    public static boolean isTruthy(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
