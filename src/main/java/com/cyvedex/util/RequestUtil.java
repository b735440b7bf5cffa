package com.cyvedex.util;

import org.springframework.web.util.UrlPathHelper;

import javax.servlet.http.HttpServletRequest;

/**
 * The addresses of a request.
 */
public class RequestUtil {
    private static final UrlPathHelper PATH_HELPER = new UrlPathHelper();

    /** The request's path inside the application (after the context path), e.g. "/api/admin/v1/x/page". */
    public static String getRequestMapping(HttpServletRequest request) {
        return PATH_HELPER.getPathWithinApplication(request);
    }

    /** The full URL the client asked for, with its query string. */
    public static String getCurrentUrl(HttpServletRequest request) {
        String query = request.getQueryString();
        String url = getCurrentUrlWithoutQueryString(request);
        return StringUtil.isBlank(query) ? url : url + "?" + query;
    }

    /** The URL the client asked for, without the query string. */
    public static String getCurrentUrlWithoutQueryString(HttpServletRequest request) {
        return request.getRequestURL().toString();
    }
}
