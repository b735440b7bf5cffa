/*
 * Supplies the two redirect hooks of AbstractWxAuthorizeInterceptor, one for WeChat and one for
 * enterprise WeChat. Both look up the app code for the given app and share getAuthorizeUrl. That
 * method returns the current request URL with its context path swapped for /{code}, the original
 * query string added back, and the result URL-encoded. The return value is this encoded redirect
 * target only, not a full authorize link.
 */
package com.cyvedex.wxscrm.interceptor;

import com.cyvedex.base.service.AppService;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 授权拦截器
 */
public class WxAuthorizeInterceptor extends AbstractWxAuthorizeInterceptor {
    @Autowired
    private AppService appService;

    /**
     * 获取微信授权回调地址
     */
    @Override
    public String getWechatRedirectUri(WxApp wxApp, HttpServletRequest request) {
        String code = appService.getCodeByAppId(wxApp.getAppId());
        return getAuthorizeUrl(code, request);
    }

    /**
     * 获取企微授权回调地址
     */
    @Override
    public String getWeworkAuthorizeUrl(CropApp cropApp, HttpServletRequest request) {
        String code = appService.getCodeByAppId(cropApp.getAppId());
        return getAuthorizeUrl(code, request);
    }

    /**
     * redirectUri会变成原来请求的uri，会携带已有的queryString
     */
    private String getAuthorizeUrl(String code, HttpServletRequest request) {
        // Example: context "/web", URL "host/web/p", query "a=1" and code "shop" give
        // "host/shop/p?a=1" before encoding.
        String redirectUri = RequestUtil.getCurrentUrlWithoutQueryString(request);
        String contextPath = request.getContextPath();
        redirectUri = StringUtil.replace(redirectUri, contextPath, "/" + code) +
                (StringUtils.isBlank(request.getQueryString()) ? "" : ("?" + request.getQueryString()));

        try {
            // Encoded once, so the caller can place the whole URL in a single query parameter.
            redirectUri = URLEncoder.encode(redirectUri, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        return redirectUri;
    }

}
