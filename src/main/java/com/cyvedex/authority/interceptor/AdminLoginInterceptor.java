/*
 * Checks the session for a logged-in admin account before each admin handler runs; with none, it
 * writes a JSON error body itself and stops the request there.
 */
package com.cyvedex.authority.interceptor;

import com.alibaba.fastjson.JSON;
import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.web.response.RestResponse;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.HandlerInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.nio.charset.StandardCharsets;

/**
 * Refuses an admin request when no account is logged in on the session: HTTP 401 with code 40100.
 */
public class AdminLoginInterceptor implements HandlerInterceptor {
    public static final int NOT_LOGIN = 40100;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // An account in the session lets the request go on to its handler untouched.
        if (SecurityUtil.getSysAccount() != null) {
            return true;
        }
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        // The body is the RestResponse error serialized by fastjson; returning false tells Spring
        // MVC the response is finished, so the handler never runs.
        response.getWriter().write(JSON.toJSONString(RestResponse.error(NOT_LOGIN, "未登录", null)));
        return false;
    }
}
