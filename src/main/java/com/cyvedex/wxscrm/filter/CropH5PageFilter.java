/*
 * Servlet filter that guards the enterprise WeChat sidebar pages, those whose request mapping
 * starts with "/scrm/POUND/sidebar", and lets every other request pass untouched. A sidebar
 * request that carries a non-blank "code" parameter also passes unchecked. Otherwise the staff
 * user id is read from the session. A blank id redirects to the login page, passing the current
 * URL so the user returns here. When the "is.test" property is "1", the user must also exist as a
 * SysUser under the current appId, or they are sent to the permission page.
 */
package com.cyvedex.wxscrm.filter;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.service.SysUserService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * 企微h5页面过滤器
 *
 */
public class CropH5PageFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(CropH5PageFilter.class);
    @Autowired
    private Environment env;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private AppService appService;
    @Autowired
    private ServerConfig serverConfig;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest)request;
        HttpServletResponse httpServletresponse = (HttpServletResponse)response;

        String requestMapping =  RequestUtil.getRequestMapping(httpServletRequest);
        // 只过滤侧边栏页面
        if(requestMapping.startsWith("/scrm/POUND/sidebar")==false) {
            chain.doFilter(request, response);
            return;
        }

        String authCode = httpServletRequest.getParameter("code");
        // 有code，说明是网页授权回调，直接放行
        if(StringUtil.isNotBlank(authCode)) {
            chain.doFilter(request, response);
            return;
        }

        String appId = ServletContextHolder.getAppId();
        String wxUserId = com.cyvedex.wx.util.WxcropSessionUtil.getWxUserId();
        log.error("企微h5页面过滤2：appId={},userId={},mapping={}", appId, wxUserId, requestMapping);
        // The app code becomes the path prefix of both redirect targets below, so it is looked up
        // before the login check.
        String code=appService.getCodeByAppId(appId);

        // 未登录，跳去登录页面重新授权
        if(StringUtil.isBlank(wxUserId)){
            String redirectUri=RequestUtil.getCurrentUrl((HttpServletRequest) request);
            String contextPath=((HttpServletRequest) request).getContextPath();
            // Swaps the servlet context path in the current URL for "/" plus the app code, so the
            // post-login return address uses the same prefix as the login page URL.
            redirectUri=StringUtil.replace(redirectUri, contextPath, "/"+code);
            try {
                // Encoding is needed because the URL travels as the redirectUri query value after
                // the "#" route of the login page, where its own "?" and "&" would otherwise split
                // it.
                redirectUri= URLEncoder.encode(redirectUri, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // 不会被执行到
            }
            httpServletresponse.sendRedirect(serverConfig.getDomain()+"/"+code+"/scrmpermit/#/login?redirectUri="+redirectUri);
            return;
        }

        boolean hasAuthority = false;
        // A blank wxUserId has already returned above, so this guard always holds at this point.
        if(StringUtil.isNotBlank(wxUserId)) {
            // 测试环境判断员工是否存在
            boolean isTestEnv = StringUtil.equals(env.getProperty("is.test"), "1");
            if(isTestEnv) {
                SysUser sysUser= sysUserService.select(JpaCriteria.builder()
                        .eq("appId", appId)
                        .eq("userId", wxUserId));
                hasAuthority = sysUser!=null;
            }else {
                hasAuthority =true;
            }
        }
        if(hasAuthority==false) {
            // 没有权限，跳转到没权限页面
            httpServletresponse.sendRedirect(serverConfig.getDomain()+"/"+code+"/scrmpermit/#/permission");
            return;
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }

}
