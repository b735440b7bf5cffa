/*
 * Guards the enterprise WeChat H5 pages. Only requests whose mapping StringUtil.in matches against
 * /scrm/, /Asea/ or /H5/ are checked; all others pass. Without a user id in the WxcropSessionUtil
 * session, the browser is redirected to the scrmpermit login page, carrying the current URL. With
 * a user id, the test environment (is.test equal to "1") requires a SysUser row for the appId and
 * user id, while any other value lets the user through. Users without permission are sent to the
 * scrmpermit permission page. postHandle and afterCompletion do nothing.
 */
package com.cyvedex.wxscrm.interceptor;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.service.SysUserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class CropH5PageInterceptor implements HandlerInterceptor {
    private static final Logger log = LoggerFactory.getLogger(CropH5PageInterceptor.class);
    @Autowired
    private Environment env;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private AppService appService;
    @Autowired
    private ServerConfig serverConfig;

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response, Object handler) throws Exception {
        // The appId comes from the thread's request context; it picks the app code for redirect
        // paths and scopes the SysUser lookup.
        String appId= ServletContextHolder.getAppId();
        String requestMapping = RequestUtil.getRequestMapping(request);
        String wxUserId = WxcropSessionUtil.getWxUserId();
		log.error("企微h5页面拦截1：appId={},userId={},mapping={}", appId, wxUserId, requestMapping);
        // 只处理这几种请求，否则放行
        if (!(StringUtil.in(requestMapping, "/scrm/", "/Asea/", "/H5/"))) {
            return true;
        }
		log.error("企微h5页面拦截2：appId={},userId={},mapping={}", appId, wxUserId, requestMapping);

        // The app code replaces the servlet context path, so both redirect targets live under
        // /{code}.
        String code = appService.getCodeByAppId(appId);

        // 判断企微是否授权
        if (StringUtil.isBlank(wxUserId)) {
            String redirectUri = RequestUtil.getCurrentUrl(request);
            String contextPath = request.getContextPath();
            // Example: context path "/web" and current URL "host/web/H5/a" with code "shop" give
            // "host/shop/H5/a".
            redirectUri = StringUtil.replace(redirectUri, contextPath, "/" + code);

            try {
                // Encoding makes the whole URL one redirectUri parameter value inside the login
                // link.
                redirectUri = URLEncoder.encode(redirectUri, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            log.error("redirectUri={}", redirectUri);
            // 直接跳转到登录页
            response.sendRedirect(serverConfig.getDomain() + "/" + code + "/scrmpermit/#/login?redirectUri=" + redirectUri);
            return false;
        }

        boolean hasAuthority = false;
        if (StringUtil.isNotBlank(wxUserId)) {
            String isTest = env.getProperty("is.test");
            // Only the exact string "1" selects the test check; a missing property counts as
            // production.
            boolean isTestEnv = StringUtil.equals(isTest, "1");

            // 判断是否有权限，测试环境走权限菜单表，生产环境默认都有权限
            if (isTestEnv) {
                // In the test environment, permission means a SysUser row exists for this appId
                // and user id.
                SysUser sysUser = sysUserService.select(JpaCriteria.builder().eq("appId", appId).eq("userId", wxUserId));
                hasAuthority = sysUser != null;
            }
            // 生产环境所有人都有权限
            else {
                hasAuthority = true;
            }

        }
        boolean needLoginAuthority = !hasAuthority;

        if (needLoginAuthority) {
            response.sendRedirect(serverConfig.getDomain() + "/" + code + "/scrmpermit/#/permission");
            return false;
        }

        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request,
                           HttpServletResponse response, Object handler,
                           ModelAndView modelAndView) throws Exception {
    }

    @Override
    public void afterCompletion(HttpServletRequest request,
                                HttpServletResponse response, Object handler, Exception ex)
            throws Exception {
    }

}
