/*
 * Reads, writes and removes the current visitor's WeChat Work identity values as attributes of the
 * session of the request found through ServletContextHolder. Reads never create a session, while
 * writes create one on demand. The IfAbsentToThrow getters turn a missing or blank value into a
 * not-a-member error.
 */
package com.cyvedex.wx.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ServletContextHolder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The WeChat Work identity of the current visitor, kept in the HTTP session: wxUserId (the member's userid),
 * userId (the key of the member's WxCropUser row), externalUserId (the customer's external id) and openId
 * (a visitor outside the corp).
 */
public final class WxcropSessionUtil {

    /**
     * Session attribute names under which the four values are stored.
     */
    public static final String WX_USER_ID = "wxcrop_wxUserId";
    public static final String USER_ID = "wxcrop_userId";
    public static final String EXTERNAL_USER_ID = "wxcrop_externalUserId";
    public static final String OPEN_ID = "wxcrop_openId";

    private WxcropSessionUtil() {
    }

    public static String getWxUserId() {
        return get(WX_USER_ID);
    }

    /**
     * For calls that require a member; throws when the session has no userid.
     */
    public static String getWxUserIdIfAbsentToThrow() {
        return getIfAbsentToThrow(WX_USER_ID);
    }

    /**
     * Outside a request the value is dropped without notice (see set).
     */
    public static void setWxUserId(String wxUserId) {
        set(WX_USER_ID, wxUserId);
    }

    public static void removeWxUserId() {
        remove(WX_USER_ID);
    }

    public static String getUserId() {
        return get(USER_ID);
    }

    public static String getUserIdIfAbsentToThrow() {
        return getIfAbsentToThrow(USER_ID);
    }

    public static void setUserId(String userId) {
        set(USER_ID, userId);
    }

    public static void removeUserId() {
        remove(USER_ID);
    }

    public static String getExternalUserId() {
        return get(EXTERNAL_USER_ID);
    }

    public static String getExternalUserIdIfAbsentToThrow() {
        return getIfAbsentToThrow(EXTERNAL_USER_ID);
    }

    public static void setExternalUserId(String externalUserId) {
        set(EXTERNAL_USER_ID, externalUserId);
    }

    public static String getOpenId() {
        return get(OPEN_ID);
    }

    public static void setOpenId(String openId) {
        set(OPEN_ID, openId);
    }

    private static String get(String name) {
        HttpServletRequest request = ServletContextHolder.getRequest();
        // getSession(false) keeps a read from opening a session. No request, no session or no
        // attribute all give null.
        HttpSession session = request == null ? null : request.getSession(false);
        Object value = session == null ? null : session.getAttribute(name);
        return value == null ? null : value.toString();
    }

    /** The value, or a "not a WeChat Work member" error when the session has none. */
    private static String getIfAbsentToThrow(String name) {
        String value = get(name);
        // A blank value such as "  " counts as absent too.
        if (value == null || value.trim().isEmpty()) {
            throw new WegoException(StatusCode.NOT_WXCROP_USER);
        }
        return value;
    }

    private static void set(String name, String value) {
        HttpServletRequest request = ServletContextHolder.getRequest();
        if (request != null) {
            // getSession(true) creates the session on the first write. Under the servlet API,
            // setting a null value removes the attribute.
            request.getSession(true).setAttribute(name, value);
        }
    }

    private static void remove(String name) {
        HttpServletRequest request = ServletContextHolder.getRequest();
        // With no request or session there is nothing to remove, and no session is created here.
        HttpSession session = request == null ? null : request.getSession(false);
        if (session != null) {
            session.removeAttribute(name);
        }
    }
}
