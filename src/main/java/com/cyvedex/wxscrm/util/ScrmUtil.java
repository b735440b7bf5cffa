/*
 * Detects which messaging client a request comes from by the User-Agent header, with a client
 * query parameter that can only turn a check true.
 */
package com.cyvedex.wxscrm.util;

import com.cyvedex.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class ScrmUtil {
    public static boolean inWework(HttpServletRequest request) {
        String userAgent = request.getHeader("user-agent");//获取客户端信息
        String client = request.getParameter("client");
        // A request with client=wework returns true even from a plain browser; a missing header
        // falls back to the parameter.
        return inWework(userAgent) || StringUtil.equals(client, "wework");
    }

    /** 在企业微信客户端中运行 */
    public static boolean inWework(String userAgent) {
        return userAgent != null && userAgent.contains("wxwork");
    }

    public static boolean inWechat(HttpServletRequest request) {
        String userAgent = request.getHeader("user-agent");//获取客户端信息
        String client = request.getParameter("client");
        return inWechat(userAgent) || StringUtil.equals(client, "wechat");
    }

    /** 在微信客户端中运行 */
    public static boolean inWechat(String userAgent) {
        return userAgent != null && userAgent.contains("MicroMessenger");
    }

}
