package com.cyvedex.util;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }

    public static boolean isNotBlank(String value) {
        return StringUtils.isNotBlank(value);
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    /** Whether the value equals one of the candidates. */
    public static boolean in(String value, String... candidates) {
        if (candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (StringUtils.equals(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    /** Replaces every occurrence of search; null text stays null. */
    public static String replace(String text, String search, String replacement) {
        return StringUtils.replace(text, search, replacement);
    }

    /** The buffer without its last character (the trailing separator); empty when the buffer is empty. */
    public static String deleteLastCharAndToString(StringBuffer buffer) {
        if (buffer == null || buffer.length() == 0) {
            return "";
        }
        return buffer.substring(0, buffer.length() - 1);
    }

    public static String join(List<String> list, String separator) {
        return list == null ? null : String.join(separator, list);
    }

    /** Whether every value is blank (true for no values). */
    public static boolean areAllBlank(String... values) {
        if (values != null) {
            for (String value : values) {
                if (isNotBlank(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean contains(String text, String search) {
        return StringUtils.contains(text, search);
    }

    /** The first maxLength characters of the value. */
    public static String cutTailIfOverLength(String value, int maxLength) {
        return value == null || value.length() <= maxLength ? value : value.substring(0, maxLength);
    }

    /** main, unless it is blank; then vice. */
    public static String useViceIfMainIsBlank(String main, String vice) {
        return isBlank(main) ? vice : main;
    }
}
