/*
 * Spring MVC interceptor that makes sure the session holds a user identity before a handler runs,
 * for two clients detected by ScrmUtil: enterprise WeChat and WeChat official accounts. A request
 * carrying a "code" parameter is treated as an OAuth callback. Its code is exchanged for the
 * user's ids, they are stored in the session, and the request continues. Without a code, a session
 * lacking identity is redirected to the provider's authorize URL, built around a callback address
 * the subclass supplies, and the handler is skipped. Requests from other clients, and
 * official-account requests for an appId with no service-type WxApp, pass untouched.
 */
package com.cyvedex.wxscrm.interceptor;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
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

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 微信授权的拦截器
 */
public abstract class AbstractWxAuthorizeInterceptor implements HandlerInterceptor {
    private static final Logger log = LoggerFactory.getLogger(AbstractWxAuthorizeInterceptor.class);

    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private IWechatComponentAccessToken wechatComponentAccessToken;
    @Autowired
    private WechatFansHelper wechatFansHelper;
    @Autowired
    private WxFansService wxFansService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        String appId = ServletContextHolder.getAppId();
        log.error("\r\n 微信授权拦截器，appId: {}， user-agent：{}", appId, request.getHeader("user-agent"));
        //企业微信
        if (ScrmUtil.inWework(request)) {
            String code = request.getParameter("code");
            // An OAuth callback: the app access token and the code are exchanged for a CropUser.
            // Both its userId and its externalUserId are written to the session, whichever of them
            // is set.
            if(StringUtil.isNotBlank(code)) {
                StringBuffer buffer = new StringBuffer("\r\n企微授权拦截器，code：")
                        .append(code).append("，appId：").append(appId);
                String accessToken = cropWxService.getCropAppAccessToken(appId);
                CropUser user = cropWxService.getCropUserByCode(accessToken, code);
                String userId = user.getUserId();
                String externalUserId = user.getExternalUserId();
                WxcropSessionUtil.setExternalUserId(externalUserId);
                WxcropSessionUtil.setWxUserId(userId);
                buffer.append("\r\n企微授权结果，user：").append(SimpleJackson.toJson(user));
                log.error(buffer.toString());
            }else{
                String userId = WxcropSessionUtil.getWxUserId();
                String externalUserId = WxcropSessionUtil.getExternalUserId();
                log.error("userid：{}，externaluserid：{}", userId, externalUserId);
                // Authorization is only needed when both ids are blank. Either one alone, a staff
                // user or an external contact, counts as already identified.
                boolean needAuthorize = StringUtil.areAllBlank(userId, externalUserId);
                if (needAuthorize) {
                    String weworkAuthorizeUrl = this.createWeworkAuthorizeUrl(request);
                    response.sendRedirect(weworkAuthorizeUrl);
                    return false;
                }
                log.error("\r\n无需企微授权：userid：{}，externluserid：{}", userId, externalUserId);
            }
            // After a successful code exchange, the request goes straight to the handler, with the
            // code still in the URL.
            return true;
        }
        //微信公众号
        if(ScrmUtil.inWechat(request)){
            String code = request.getParameter("code");
            log.error("appId -> {}, code -> {}", appId, code);
            if (StringUtil.isNotBlank(code)) {
                //获取微信的appid
                WxApp wxApp = ensureWechatAuthorizeApp(appId);
                // With no service-type official account configured for this appId, authorization
                // is skipped entirely.
                if(wxApp == null){
                    return true;
                }
                OAuthAccessToken oauthAccessToken = null;
                // The OAuth token is obtained in one of three ways. Through the open-platform
                // component, using a component token from ComponentAccessTokenUtil when no
                // component secret is configured. Through the component, using a token fetched
                // with the configured secret. Or directly, with the official account's own secret.
                boolean useComponent = wechatComponentAccessToken.isOpenComponent();
                if (useComponent) {
                    String componentAppId = wechatComponentAccessToken.getComponentAppId();
                    String componentAppSecret= wechatComponentAccessToken.getComponentAppSecret();
                    if (StringUtil.isBlank(componentAppSecret)) {
                        // 未配置组件密钥时，从生产环境获取组件AccessToken
                        String token = ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
                        oauthAccessToken = wechatFansHelper.getOauthAccessToken(componentAppId, token, wxApp.getWxAppId(), code);
                    }else {
                        String token = wechatComponentAccessToken.getComponentToken(componentAppId, componentAppSecret, false);
                        oauthAccessToken = wechatFansHelper.getOauthAccessToken(componentAppId, token, wxApp.getWxAppId(), code);
                    }
                } else {
                    // 非开放平台的直接获取wxApp中的appSecret
                    oauthAccessToken = wechatFansHelper.getOauthAccessToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
                }
                String openId = oauthAccessToken.getOpenId();
                log.error("\r\n微信公众号授权结果：openid：{}", openId);
                String unionId = SessionUtil.getUnionId(request);
                // Fans are looked up by openId. On a first visit, the profile is fetched with the
                // OAuth access token. Checker is given the blank-unionId condition with a message
                // naming the account, and the fan is then stored, so later callbacks take the
                // unionId from the stored row.
                WxFans wxFans = wxFansService.selectById(openId);
                if (wxFans == null) {
                    //微信粉丝信息
                    WechatFans wechatFans = wechatFansHelper.getWechatFansByOpenId(oauthAccessToken.getAccessToken(),openId);
                    log.error("\r\n微信公众号授权结果：user：{}", wechatFans);
                    unionId = wechatFans.getUnionId();
                    Checker.checkCondition(StringUtil.isBlank(unionId), "获取用户unionid失败，可能是服务号["+ wxApp.getName() +"]未绑定开放平台");
                    wxFansService.insertByWechatFans(wechatFans, appId, wxApp.getWxAppId());
                } else {
                    unionId = wxFans.getUnionId();
                }
                // Later requests without a code are judged by the session unionId alone, so it
                // must be set here alongside the openId.
                SessionUtil.setUnionId(unionId);
                SessionUtil.setOpenId(openId);
                log.error("\r\n微信公众号授权结果：openId：{}, unionid：{}", openId, unionId);
                return true;
            }
            String unionId = SessionUtil.getUnionId(request);
            boolean needAuthorize = StringUtil.isBlank(unionId);
            if (needAuthorize) {
                String wechatAuthorizeUrl = this.createWechatAuthorizeUrl(request);
                // A null URL means no service account is configured, so the request proceeds
                // instead of redirecting.
                if(wechatAuthorizeUrl == null){
                    return true;
                }
                response.sendRedirect(wechatAuthorizeUrl);
                return false;
            }
            log.error("\r\n无需微信公众号授权：unionid：{}", unionId);
            return true;
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
                           ModelAndView modelAndView) throws Exception {}

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
            throws Exception {}

    /**
     * Builds the enterprise WeChat authorize URL with base scope, using the corp id of the app's
     * customer-contact app as appid. The subclass's callback address is inserted exactly as
     * returned, with no encoding done here.
     */
    private String createWeworkAuthorizeUrl(HttpServletRequest request) {
        String appId = ServletContextHolder.getAppId();
        CropApp cropApp = cropAppService.selectContact(appId);
        Checker.checkCondition(cropApp == null, "该企微未配置客户联系应用，无法授权");
        String corpId = cropApp.getCropId();
        String redirectUri = this.getWeworkAuthorizeUrl(cropApp, request);
        return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + corpId +
                "&redirect_uri=" + redirectUri +
                "&response_type=code&scope=snsapi_base&state=STATE#wechat_redirect";
    }

    /**
     * Builds the official-account authorize URL with userinfo scope. The callback address from the
     * subclass is inserted unencoded. When the open-platform component is enabled, component_appid
     * is added so authorization runs through the component. Returns null when the appId has no
     * service-type account.
     */
    private String createWechatAuthorizeUrl(HttpServletRequest request) {
        String appId = ServletContextHolder.getAppId();
        WxApp wxApp = ensureWechatAuthorizeApp(appId);
        if(wxApp == null){
            return null;
        }
        String wxAppId = wxApp.getWxAppId();
        String redirectUri = this.getWechatRedirectUri(wxApp, request);
        boolean useComponent = wechatComponentAccessToken.isOpenComponent();
        String oauthUrl = "";
        if(useComponent){
            String componentAppId = wechatComponentAccessToken.getComponentAppId();
            oauthUrl =  "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + wxAppId +
                    "&component_appid=" + componentAppId +
                    "&redirect_uri=" + redirectUri +
                    "&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";
        }
        else {
            oauthUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + wxAppId +
                    "&redirect_uri=" + redirectUri +
                    "&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";
        }
        log.error("微信授权的链接  oauthUrl -> {}", oauthUrl);
        return oauthUrl;
    }

    /**
     * Returns the first service-type WxApp for the appId in the order the "purpose" sort gives, or
     * null when there is none. The OAuth callback and the authorize URL both use it, so both
     * always resolve the same account.
     */
    private WxApp ensureWechatAuthorizeApp(String appId) {
        //获取公众号
        int serviceType = ServiceTypeEnum.SERVICE.id();
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId)
                .eq("serviceType", serviceType)
                .orderBy("purpose");
        List<WxApp> list = wxAppService.selectList(criteria);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取公众号网页授权的回调地址
     * @param wxApp
     * @param request
     * @return
     */
    public abstract String getWechatRedirectUri(WxApp wxApp, HttpServletRequest request);

    /**
     * 获取企微网页授权的回调地址
     * @param cropApp
     * @param request
     * @return
     */
    public abstract String getWeworkAuthorizeUrl(CropApp cropApp, HttpServletRequest request);
}
