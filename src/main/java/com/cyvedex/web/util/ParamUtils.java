package com.cyvedex.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Typed request parameters.
 */
public class ParamUtils {

    /** The parameter, trimmed; null when absent. */
    public static String getString(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null ? null : value.trim();
    }

    /** The parameter as an integer; null when absent or not a number. */
    public static Integer getInteger(HttpServletRequest request, String name) {
        String value = getString(request, name);
        try {
            return value == null || value.isEmpty() ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean getBoolean(HttpServletRequest request, String name, boolean defaultValue) {
        String value = getString(request, name);
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value) || "1".equals(value);
    }
}
