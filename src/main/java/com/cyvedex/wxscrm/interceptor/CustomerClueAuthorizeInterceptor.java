/*
 * Authorizes visitors to customer-clue form pages according to the client they use. Inside
 * enterprise WeChat, it exchanges the OAuth code for a user id and an external user id and stores
 * them through WxcropSessionUtil. Inside WeChat, it exchanges the code through the app's service
 * account, ensures a WxFans row exists and stores the unionId through SessionUtil. Any other
 * client passes straight through. When there is no code and no stored identity, it redirects to an
 * OAuth authorize link that returns to the current URL under the app code, so the second visit
 * brings a code. The enterprise branch always returns, so a request matching both checks takes
 * that path.
 */
package com.cyvedex.wxscrm.interceptor;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.impl.WechatFansHelper;
import com.cyvedex.wechat.model.OAuthAccessToken;
import com.cyvedex.wechat.model.fans.WechatFans;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.model.CropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxFansService;
import com.cyvedex.wx.util.ComponentAccessTokenUtil;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.util.ScrmUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 客户线索表单授权拦截器
 */
public class CustomerClueAuthorizeInterceptor implements HandlerInterceptor {
    private static final Logger log = LoggerFactory.getLogger(CustomerClueAuthorizeInterceptor.class);

    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private AppService appService;
    @Autowired
    private IWechatComponentAccessToken wechatComponentAccessToken;
    @Autowired
    private WechatFansHelper wechatFansHelper;
    @Autowired
    private WxFansService wxFansService;

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response, Object handler) throws Exception {
        // The appId from the request context selects the enterprise app, the service account and
        // the app code used below.
        String appId = ServletContextHolder.getAppId();
        log.error("\r\n客户线索授权拦截器，user-agent：{}", request.getHeader("user-agent"));
        // 在企微内
        if (ScrmUtil.inWework(request)) {
            // A code parameter means the browser is coming back from the link built by
            // createWeworkAuthorizeUrl.
            String code = request.getParameter("code");

            // 携带code，进行授权
            if (StringUtil.isNotBlank(code)) {
                StringBuffer buffer = new StringBuffer("\r\n客户线索授权拦截器，code：").append(code).append("，appId：").append(appId);

                // 1、获取accessToken
                String accessToken = cropWxService.getCropAppAccessToken(appId);

                // 2、拿code取userid
                CropUser user = cropWxService.getCropUserByCode(accessToken, code);
                String userId = user.getUserId();
                String externalUserId = user.getExternalUserId();
                // Both ids are stored. The no-code branch treats the visitor as authorized when
                // either one is non-blank, so one id is enough to avoid another redirect.
                WxcropSessionUtil.setExternalUserId(externalUserId);
                WxcropSessionUtil.setWxUserId(userId);

                buffer.append("\r\n客户线索企微授权结果，user：").append(SimpleJackson.toJson(user));
                log.error(buffer.toString());

                // 授权成功
                return true;
            }
            // 没有携带code
            else {
                String userId = WxcropSessionUtil.getWxUserId();
                String externalUserId = WxcropSessionUtil.getExternalUserId();
                log.error("userid：{}，externaluserid：{}", userId, externalUserId);
                // 如果已经授权过，则不再授权
                boolean needAuthorize = StringUtil.areAllBlank(userId, externalUserId);
                if (needAuthorize) {
                    // 没有授权，跳转到授权页面
                    String weworkAuthorizeUrl = createWeworkAuthorizeUrl(request);
                    // Returning false stops the handler; the browser comes back with a code and
                    // takes the branch above.
                    response.sendRedirect(weworkAuthorizeUrl);
                    return false;
                } else {
                    log.error("\r\n无需企微授权：userid：{}，externluserid：{}", userId, externalUserId);
                    return true;
                }
            }
        }
        // 在微信内
        if (ScrmUtil.inWechat(request)) {

            // 微信内的授权方式
            String code = request.getParameter("code");
            if (StringUtil.isNotBlank(code)) {
                WxApp wxApp = ensureWechatAuthorizeApp(appId);
                Checker.checkCondition(wxApp == null, "该企微未配置服务号，无法授权");

                OAuthAccessToken oauthAccessToken = null;
                // The code is exchanged in one of three ways. With the component enabled and a
                // secret configured, the component's own token is used. With the component enabled
                // but no secret, a token from ComponentAccessTokenUtil is used. Otherwise the
                // service account's own appId and secret are used directly.
                boolean useComponent = wechatComponentAccessToken.isOpenComponent();
                if(useComponent) {
                    String componentAppId = wechatComponentAccessToken.getComponentAppId();
                    String componentAppSecret = wechatComponentAccessToken.getComponentAppSecret();
                    String token;
                    // 如果没有组件的appsecret，调取生产环境的组件token
                    if(StringUtil.isBlank(componentAppSecret)) {
                        token = ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
                        oauthAccessToken = wechatFansHelper.getOauthAccessToken(componentAppId, token, wxApp.getWxAppId(), code);
                    } else {
                        token = wechatComponentAccessToken.getComponentToken(componentAppId, componentAppSecret, false);
                        oauthAccessToken = wechatFansHelper.getOauthAccessToken(componentAppId, token, wxApp.getWxAppId(), code);
                    }
                } else {
                    // This flow must match the one createWechatAuthorizeUrl chose, because the
                    // code was issued for that authorize link.
                    oauthAccessToken = wechatFansHelper.getOauthAccessToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
                }

                String openId = oauthAccessToken.getOpenId();
                log.error("\r\n客户线索微信授权结果：openid：{}", openId);
                String unionId = SessionUtil.getUnionId(request);
                // 如果微信粉丝已存在，则不再查询粉丝信息
                WxFans wxFans = wxFansService.selectById(openId);
                if (wxFans == null) {
                    WechatFans wechatFans = wechatFansHelper.getWechatFansByOpenId(oauthAccessToken.getAccessToken(), openId);
                    log.error("\r\n客户线索微信授权结果：user：{}", wechatFans);
                    unionId = wechatFans.getUnionId();
                    // The message names the service account, since a blank unionid points to that
                    // account's open-platform binding.
                    Checker.checkCondition(StringUtil.isBlank(unionId),
                            "获取用户unionid失败，可能是服务号[" + wxApp.getName() + "]未绑定开放平台");
                    wxFansService.insertByWechatFans(wechatFans, appId, wxApp.getWxAppId());
                    SessionUtil.setUnionId(unionId);
                } else {
                    unionId = wxFans.getUnionId();
                    // 设置unionId进session
                    SessionUtil.setUnionId(unionId);
                }
                log.error("\r\n客户线索微信授权结果：unionid：{}", unionId);
                return true;
            }
            // 没有code值，判断是否需要授权了
            else {
                String unionId = SessionUtil.getUnionId(request);
                // In WeChat, authorization depends on the session unionId alone; the enterprise
                // session ids play no part.
                boolean needAuthorize = StringUtil.isBlank(unionId);
                if (needAuthorize) {
                    // 跳转微信授权
                    String wechatAuthorizeUrl = createWechatAuthorizeUrl(request);
                    response.sendRedirect(wechatAuthorizeUrl);
                    return false;
                } else {
                    log.error("\r\n无需微信授权：unionid：{}", unionId);
                    return true;
                }
            }
        }
        // 啥都不是，其它浏览器，直接放行吧...
        else {
            return true;
        }
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
            ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
            throws Exception {

    }

    /**
     * 企微的授权路径
     */
    private String createWeworkAuthorizeUrl(HttpServletRequest request) {
        // Builds the enterprise WeChat authorize link from the contact app's corp id with
        // snsapi_base scope. Its redirect target is the current URL with the context path swapped
        // for /{code}. Example: context "/web", URL "host/web/clue/form", query "id=7" and code
        // "shop" give "host/shop/clue/form?id=7", which is then URL-encoded.
        String appId = ServletContextHolder.getAppId();
        CropApp cropApp = cropAppService.selectContact(appId);
        // Without a contact app there is no corp id to build the link from.
        Checker.checkCondition(cropApp == null, "该企微未配置客户联系应用，无法授权");
        String corpId = cropApp.getCropId();
        // The code is taken from the contact app's appId, not read again from the request.
        String code = appService.getCodeByAppId(cropApp.getAppId());

        String redirectUri = RequestUtil.getCurrentUrlWithoutQueryString(request);
        String contextPath = request.getContextPath();
        redirectUri = StringUtil.replace(redirectUri, contextPath, "/" + code);
        String queryString = request.getQueryString();
        // The query string is added after the context-path swap, so it is never rewritten.
        redirectUri = StringUtil.isBlank(queryString) ? redirectUri : redirectUri + "?" + queryString;

        try {
            redirectUri = URLEncoder.encode(redirectUri, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return "https://open.weixin.qq.com/connect/oauth2/authorize?" +
                "appid=" + corpId + "&" +
                "redirect_uri=" + redirectUri + "&" +
                "response_type=code&scope=snsapi_base&" +
                "state=STATE#wechat_redirect";
    }

    /**
     * 微信内的授权路径
     */
    private String createWechatAuthorizeUrl(HttpServletRequest request) {
        String appId = ServletContextHolder.getAppId();
        // ensureWechatAuthorizeApp picks the same service account the code branch of preHandle
        // uses, so the code can be exchanged by that account.
        WxApp wxApp = ensureWechatAuthorizeApp(appId);
        String wxAppId = wxApp.getWxAppId();
        String code = appService.getCodeByAppId(wxApp.getAppId());

        String redirectUri = RequestUtil.getCurrentUrlWithoutQueryString(request);
        String contextPath = request.getContextPath();
        redirectUri = StringUtil.replace(redirectUri, contextPath, "/" + code);
        String queryString = request.getQueryString();
        redirectUri = StringUtil.isBlank(queryString) ? redirectUri : redirectUri + "?" + queryString;

        try {
            redirectUri = URLEncoder.encode(redirectUri, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        // With the component enabled, the link also carries component_appid. Both forms ask for
        // snsapi_userinfo, the scope the later profile fetch with the user's OAuth access token
        // depends on.
        boolean useComponent = wechatComponentAccessToken.isOpenComponent();
        // 使用组件
        if (useComponent) {
            String componentAppId = wechatComponentAccessToken.getComponentAppId();
            return "https://open.weixin.qq.com/connect/oauth2/authorize?" +
                    "appid=" + wxAppId + "&" +
                    "component_appid=" + componentAppId + "&" +
                    "redirect_uri=" + redirectUri + "&" +
                    "response_type=code&scope=snsapi_userinfo&" +
                    "state=STATE#wechat_redirect";
        }
        return "https://open.weixin.qq.com/connect/oauth2/authorize?" +
                "appid=" + wxAppId + "&" +
                "redirect_uri=" + redirectUri + "&" +
                "response_type=code&scope=snsapi_userinfo&" +
                "state=STATE#wechat_redirect";
    }


    /**
     * 确保该企业配置过服务号
     */
    private WxApp ensureWechatAuthorizeApp(String appId) {

        // 查询是否存在服务号
        int serviceType = ServiceTypeEnum.SERVICE.id();
        // Looks up this app's SERVICE-type accounts ordered by purpose; the first of them is used.
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType).orderBy("purpose");
        List<WxApp> list = wxAppService.selectList(criteria);
        // An empty result fails here, so callers never see null from this method.
        Checker.checkCondition(Checker.listIsEmpty(list), "该企微未配置服务号，无法授权");

        // 取按purpose排序后的第一个服务号
        return list.get(0);
    }

}
