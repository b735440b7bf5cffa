package com.cyvedex.web.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The current request and the app (tenant) it works for.
 */
public class ServletContextHolder {
    public static final String APP_ID = "appId";
    private static final ThreadLocal<String> APP_ID_HOLDER = new ThreadLocal<>();

    /** The current request, or null outside one. */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }

    /**
     * The app of the current context: the one set for this thread, else the request's "appId" attribute,
     * else the one kept in the session, else the request's "appId" header or parameter.
     */
    public static String getAppId() {
        String appId = APP_ID_HOLDER.get();
        HttpServletRequest request = getRequest();
        if (appId != null || request == null) {
            return appId;
        }
        Object value = request.getAttribute(APP_ID);
        HttpSession session = request.getSession(false);
        if (value == null && session != null) {
            value = session.getAttribute(APP_ID);
        }
        if (value == null) {
            value = request.getHeader(APP_ID);
        }
        if (value == null) {
            value = request.getParameter(APP_ID);
        }
        return value == null ? null : value.toString();
    }

    /** Sets the app of the current context (the current request, or else the current thread). */
    public static void setAppId(String appId) {
        HttpServletRequest request = getRequest();
        if (request != null) {
            request.setAttribute(APP_ID, appId);
            APP_ID_HOLDER.remove();
        } else if (appId == null) {
            APP_ID_HOLDER.remove();
        } else {
            APP_ID_HOLDER.set(appId);
        }
    }
}
