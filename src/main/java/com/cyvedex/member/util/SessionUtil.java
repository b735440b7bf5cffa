package com.cyvedex.member.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ServletContextHolder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The member side of the session: the WeChat openId and unionId and the member id, read from the
 * session or else from a cookie of the same name.
 */
public class SessionUtil {
    public static final String OPEN_ID = "openId";
    public static final String UNION_ID = "unionId";
    public static final String MEMBER_ID = "memberId";

    /** The session value of that name, else the cookie of that name; null when neither is there. */
    public static String getSessionAndCookie(HttpServletRequest request, String name) {
        if (request == null) {
            return null;
        }
        HttpSession session = request.getSession(false);
        Object value = session == null ? null : session.getAttribute(name);
        if (value != null) {
            return value.toString();
        }
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (name.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    public static String getMemberId(HttpServletRequest request) {
        return getSessionAndCookie(request, MEMBER_ID);
    }

    public static String getUnionId(HttpServletRequest request) {
        return getSessionAndCookie(request, UNION_ID);
    }

    public static String getOpenId(HttpServletRequest request) {
        return getSessionAndCookie(request, OPEN_ID);
    }

    public static String getOpenId() {
        return getOpenId(ServletContextHolder.getRequest());
    }

    public static void setUnionId(String unionId) {
        set(UNION_ID, unionId);
    }

    public static void setOpenId(String openId) {
        set(OPEN_ID, openId);
    }

    /** The member id of the current request; refuses (NOT_MEMBER) when there is none. */
    public static String getMemberIdIfAbsentToThrow() {
        String memberId = getMemberId(ServletContextHolder.getRequest());
        if (memberId == null || memberId.isEmpty()) {
            throw new WegoException(StatusCode.NOT_MEMBER);
        }
        return memberId;
    }

    /** The unionId of the current request; refuses (NOT_OPENID) when there is none. */
    public static String getUnionIdIfAbsentToThrow() {
        String unionId = getUnionId(ServletContextHolder.getRequest());
        if (unionId == null || unionId.isEmpty()) {
            throw new WegoException(StatusCode.NOT_OPENID);
        }
        return unionId;
    }

    private static void set(String name, String value) {
        HttpServletRequest request = ServletContextHolder.getRequest();
        if (request != null) {
            request.getSession(true).setAttribute(name, value);
        }
    }
}
