/*
 * Handles the third-party suite side of the WeCom integration: it redirects authorization links,
 * signs in a corp user after configuration authorization, receives encrypted callback pushes and
 * records corp authorizations. Non-POST callbacks go to doGet for the URL-verification handshake.
 * POST bodies are decrypted by componentDecryptMsg with the token and AES key read from the Spring
 * Environment. In receive, a create_auth push leads to authGetCorpInfo, which exchanges the auth
 * code for a permanent code, caches the corp token and calls createApp. createApp upserts the
 * WxApp, creates an App when none is linked, refreshes that app's AppWechatConfig and upserts one
 * CropApp per authorized agent. A cancel_auth push marks the WxApp as ended, and suite_ticket
 * pushes are cached per suite type.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.service.LoginService;
import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.AppWechatConfigService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wechat.api.IWechatQyProvider;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.conversion.token.AccessTokenConversionService;
import com.cyvedex.wechat.encrypt.AesException;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.cyvedex.wechat.model.AccessToken;
import com.cyvedex.wechat.util.WechatUtil;
import com.cyvedex.wechat.util.XmlUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppStatusEnum;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.WxAppService;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class WechatQySuiteMessageReceiveController {
    private static final Logger log = LoggerFactory.getLogger(WechatQySuiteMessageReceiveController.class);

    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private IWechatQyProvider wechatQyProvider;
    @Autowired
    private IWechatQySuite wechatQySuite;
    @Autowired
    private CropAppService cropService;
    @Autowired
    private AppService appService;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    protected AuthenticationUser authenticationUser;
    @Autowired
    private AppWechatConfigService appWechatConfigService;
    @Autowired
    private SysAccountService sysAccountService;
    @Autowired
    private LoginService loginService;
    @Autowired
    private Environment env;

    /**
     * 客户联系配置授权链接跳转
     * @param corpid     授权企业的corpid
     * @param request
     * @param response
     */
    @RequestMapping("/sass/wx/contacts/index/{corpid}")
    public void contactsIndex(@PathVariable String corpid, HttpServletRequest request, HttpServletResponse response) {
        // Only delegates; the corpid is passed along, but index never reads it.
        index(corpid, request, response);
    }

    /**
     * 配置授权链接跳转
     * @param corpid     授权企业的corpid
     * @param request
     * @param response
     */
    @RequestMapping("/sass/wx/index/{corpid}")
    public void index(@PathVariable String corpid, HttpServletRequest request, HttpServletResponse response) {
        try {
            // The corpid is not used, so every corp is sent to the same live-qrcode page under the
            // configured domain and context path.
            String redirect_uri = serverConfig.getDomain() + serverConfig.getContext() + "/scrm_live_qrcode/index.html";
            response.sendRedirect(redirect_uri);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 客户联系配置授权回调
     */
    @RequestMapping("/sass/wx/contacts/config/{corpid}")
    public void contactsConfig(@PathVariable String corpid, String auth_code, HttpServletRequest request,
        HttpServletResponse response) {
        // Same flow as config; only the route differs.
        config(corpid, auth_code, request, response);
    }

    /**
     * The WeCom userid is used as both username and display name. Type 4 and the "scrm" role mark
     * the account as created by this flow; it signs in by WeCom, so its password is random.
     */
    private SysAccount initUser(String userid, String appId) {
        SysAccount vo = sysAccountService.create(appId, userid, userid, SequenceUtil.createUuid());
        vo.setType(4);
        sysAccountService.insertAccount(vo, "scrm");
        return vo;
    }

    /**
     * 配置授权回调
     * @param corpid     授权企业的corpid
     * @param auth_code
     * @param request
     * @param response
     */
    @RequestMapping("/sass/wx/config/{corpid}")
    public void config(@PathVariable String corpid, String auth_code, HttpServletRequest request,
        HttpServletResponse response) {
        //获取app信息
        WxApp wxapp = wxAppService.selectByWxAppId(corpid);
        // With no WxApp registered for this corpid, fail starts as true. No login is tried and the
        // user is sent back to the live-qrcode page.
        boolean fail = wxapp == null;
        if (!fail) {
            String appId = wxapp.getAppId();
            // Stores the app id in ServletContextHolder for the rest of this request, before the
            // login-info call and the account lookup run.
            ServletContextHolder.setAppId(appId);
            //根据授权code获取登录信息
            JSONObject obj = wechatQyProvider.getLoginInfo(auth_code);
            log.error("根据配置授权code获取到的登录数据：" + obj.toJSONString());
            fail = WechatUtil.isFail(obj);
            // The login is refused when the API reports an error, when corp_info is missing, or
            // when its corpid differs from the path corpid. This keeps an auth code returned for
            // one corp from signing into the app registered under another corpid.
            fail = fail || obj.getJSONObject("corp_info") == null
                || !StringUtils.equals(corpid, obj.getJSONObject("corp_info").getString("corpid"));

            //微信登录
            if (!fail) {
                JSONObject info = obj.getJSONObject("user_info");
                String userid = info.getString("userid");
                // Accounts are looked up by userid within this app. The first sign-in of a userid
                // creates its account through initUser, and later sign-ins reuse it.
                SysAccount sysAccount = sysAccountService.selectByUsername(userid, appId);
                if (sysAccount == null) {
                    sysAccount = initUser(userid, appId);
                }

                loginService.login(sysAccount);
            }
        }

        String url = null;
        // Any failure on the way above ends on the live-qrcode page, and only a completed login
        // lands on the admin main route.
        if (fail) {
            url = "/scrm_live_qrcode/index.html";
        } else {
            url = "/admin/#/main/";
        }
        try {
            String redirect_uri = serverConfig.getDomain() + serverConfig.getContext() + url;
            response.sendRedirect(redirect_uri);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 接收微信三方平台推送的消息
     * <p>
     * 请参考官方文档 第三方开放平台- 微信推送消息协议
     */
    @RequestMapping("/sass/wx/contacts/data/receive/{corpid}")
    public void contactsDataReceive(String corpid, HttpServletRequest request, HttpServletResponse response)
        throws AesException {
        dataReceive(corpid, request, response);
    }

    /**
     * 接收微信三方平台推送的消息
     * <p>
     * 请参考官方文档 第三方开放平台- 微信推送消息协议
     */
    @RequestMapping("/sass/wx/data/receive/{corpid}")
    public void dataReceive(String corpid, HttpServletRequest request,
                            HttpServletResponse response) throws AesException {
        // A non-POST request is the URL-verification handshake and is answered by doGet with the
        // decrypted echostr instead of success.
        String method = request.getMethod();
        if (!StringUtil.equalsIgnoreCase(method, "POST")) {
            doGet(request, response);
            return;
        }

        OutputStream os = null;
        try {
            // The decrypted XML is only logged here. Unlike receive, no InfoType is acted on, and
            // a null result from decryption is still acknowledged.
            String wxMsgXml = componentDecryptMsg(request);
            log.error("企业微信往第三方平台推送内容data  接收内容{} ", wxMsgXml);
            os = response.getOutputStream();
            // Writing the literal success is the acknowledgement of the push. Closing the writer
            // also closes os.
            BufferedWriter resBr = new BufferedWriter(new OutputStreamWriter(os));
            resBr.write("success");
            resBr.flush();
            resBr.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // The second close in finally covers the path where an exception is thrown after
            // getOutputStream but before the writer is closed.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

    @RequestMapping("/sass/wx/contacts/receive")
    public void contactsReceive(HttpServletRequest request, HttpServletResponse response) throws AesException {
        // The type string selects which suite's id, secret and ticket cache wechatQySuite works
        // with. contacts and customer are the only two values passed in this class.
        receive(request, response, "contacts");
    }

    @RequestMapping("/sass/wx/receive")
    public void receive(HttpServletRequest request, HttpServletResponse response) throws AesException {
        receive(request, response, "customer");
    }

    /**
     * 接收微信三方平台推送的消息 请参考官方文档 第三方开放平台- 微信推送消息协议
     * <p>
     * 企业微信 加密方式采用 微信服务器发送消息时所带的消息体签名（msg_signature）、时间戳参数、随机数参数（timestamp、nonce）
     */
    private void receive(HttpServletRequest request,
                         HttpServletResponse response, String type) throws AesException {
        String method = request.getMethod();
        if (!StringUtil.equalsIgnoreCase(method, "POST")) {
            doGet(request, response);
            return;
        }

        OutputStream os = null;
        try {
            // 解密推送的消息
            String wxMsgXml = componentDecryptMsg(request);
            // 将解密后的XML报文转成map
            Map<String, String> msg = wxMsgXml == null ? null : XmlUtil.toMap(wxMsgXml);
            if (msg != null) {
                String InfoType = msg.get("InfoType");
                // InfoType is compared ignoring case. Any type not listed here, including
                // change_auth, only gets the acknowledgement.
                if (StringUtils.equalsIgnoreCase("suite_ticket", InfoType)) {
                    //Ticket推送
                    String ticketValue = msg.get("SuiteTicket");
                    if (StringUtils.isNotBlank(ticketValue)) {
                        // The ticket is cached under the suite id for this endpoint's type, so
                        // each suite keeps its own latest ticket. A blank SuiteTicket is ignored.
                        String id = wechatQySuite.getSuiteId(type);
                        log.error("微信往第三方平台{}推送suite_ticket协议", id);
                        //保存ticket到缓存
                        wechatQySuite.setTicketToCache(id, ticketValue);
                    }
                } else if (StringUtils.equalsIgnoreCase("create_auth", InfoType)) {
                    //授权成功通知
                    String suiteId = msg.get("SuiteId");
                    log.debug("第三方应用" + suiteId + "授权成功" + "  授权信息:" + wxMsgXml);
                    String auth_code = msg.get("AuthCode");
                    // 处理创建授权信息
                    authGetCorpInfo(auth_code, type);
                } else if (StringUtils.equalsIgnoreCase("change_auth", InfoType)) {
                    //变更授权的通知，不做处理
                } else if (StringUtils.equalsIgnoreCase("cancel_auth", InfoType)) {
                    //授权取消的通知
                    String suiteId = msg.get("SuiteId");
                    String authCorpId = msg.get("AuthCorpId");
                    log.debug("第三方应用" + suiteId + "企业微信号" + authCorpId + "取消授权" + "  取消授权信息:" + wxMsgXml);
                    // Only AuthCorpId drives the change; the SuiteId is just logged.
                    endApp(authCorpId);

                }
            }
            //返回给微信，表示收到信息了
            os = response.getOutputStream();
            BufferedWriter resBr = new BufferedWriter(new OutputStreamWriter(os));
            resBr.write("success");
            resBr.flush();
            resBr.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

    @Async
    private void authGetCorpInfo(String auth_code, String type) {
        //获取永久授权码
        log.error("使用auth_code换取公众号的接口调用凭据和授权信息:" + auth_code);
        // The permanent-code response carries the token fields read by
        // AccessTokenConversionService and the auth_corp_info, auth_info and permanent_code that
        // createApp reads. The whole object is passed on for that reason.
        JSONObject obj = wechatQySuite.getPermanentCode(type, auth_code);
        log.error("使用auth_code换取公众号的接口调用凭据和授权信息   返回:"
            + (obj == null ? null : obj.getJSONObject("auth_corp_info")));
        JSONObject info = obj.getJSONObject("auth_corp_info");
        String corpid = info.getString("corpid");
        AccessToken accessToken = AccessTokenConversionService.fromJSONObject(obj);
        // The corp token is cached under the corp id before any database write.
        wechatQySuite.setCache(corpid, accessToken);
        //创建app数据
        createApp(null, type, corpid, obj);

    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws AesException {
        String sVerifyEchoStr = request.getParameter("echostr");
        String sEchoStr = null;
        String checkToken = getCheckToken();
        String encodingKey = getEncodingKey();
        String sVerifyMsgSig = request.getParameter("msg_signature");
        String sVerifyTimeStamp = request.getParameter("timestamp");
        String sVerifyNonce = request.getParameter("nonce");
        // verifyURL checks msg_signature against the token, timestamp, nonce and echostr and
        // returns the decrypted echostr. An AesException it throws is not caught here and leaves
        // the method before any reply is written.
        sEchoStr = WXBizMsgCrypt.verifyURL(checkToken, encodingKey, sVerifyMsgSig, sVerifyTimeStamp, sVerifyNonce,
            sVerifyEchoStr);
        log.error("doGet 收到的密文 {} 解密后的明文 {}", sVerifyEchoStr, sEchoStr);
        try {
            PrintWriter pw = response.getWriter();
            // The plaintext echostr is echoed back as the whole body, which is what completes the
            // verification handshake.
            pw.print(sEchoStr);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            log.error("doGet", e);
        }
    }

    /**
     * 授权完成后的回调，跳转到授权成功页面
     * @param appId
     * @param request
     * @param response
     */
    @RequestMapping("/sass/wx/loginCallback")
    public void loginCallback(String auth_code, String appId, String purpose, HttpServletRequest request,
        HttpServletResponse response, PrintWriter pw) {
        String result = null;
        try {
            // auth_code, appId and purpose are not read. Every call redirects to the
            // authorize-success page of the admin.
            String redirect_uri = serverConfig.getDomain() + serverConfig.getContext() + "/admin/#/main/service/setting/AuthorizeSuccess";
            response.sendRedirect(redirect_uri);
        } catch (IOException e) {
            pw.println(result);
            log.error("getComponentloginpage", e);
        }
    }

    /**
     * 获取预授权码，跳转到第三方应用安装页面
     * @param appId
     * @param request
     * @param response
     */
    @RequestMapping("/sass/wx/login")
    public void login(String appId, HttpServletRequest request, HttpServletResponse response) {
        try {
            String type = "contacts";
            // The suite id and the pre-auth code both come from the contacts suite, whatever appId
            // is given.
            String suiteId = wechatQySuite.getSuiteId(type);
            String code = wechatQySuite.getPreAuthCode(wechatQySuite.getSuiteId(type), wechatQySuite.getSuiteSecret(
                type));
            // The callback is this request's own URL with Callback appended. For example, a
            // request to .../sass/wx/login with appId abc yields
            // .../sass/wx/loginCallback?appId=abc. It is URL-encoded once because it travels as a
            // single query value.
            String redirect_uri = request.getRequestURL().append("Callback?appId=").append(appId).toString();
            redirect_uri = URLEncoder.encode(redirect_uri, "UTF-8");

            log.error("sass wx login redirect uri:{}", redirect_uri);
            String url =
                String.format("https://open.work.weixin.qq.com/3rdapp/install?suite_id=%s&pre_auth_code=%s&redirect_uri=%s&state=%s",
                    suiteId, code, redirect_uri, "");
            response.sendRedirect(url);
        } catch (IOException e) {
            log.error("get suite loginpage", e);
        }
    }

    /**
     * 取消授权
     * @param corpid
     */
    public void endApp(String corpid) {
        // The WxApp is read through the cache, and an unknown corp is ignored. After the row is
        // updated, the object is written back to the cache so later cache reads see AUTHOR_END.
        WxApp app = wxAppService.getCacheByWxAppId(corpid);
        if (app != null) {
            app.setStatus(WxAppStatusEnum.AUTHOR_END.value());
            app.setUpdateTime(new Date());
            wxAppService.update(app);
            wxAppService.setCache(app);
        }
    }

    /**
     * 根据授权信息创建app
     * @param appId
     * @param type
     * @param corpid
     * @param obj
     * @return
     */
    public String createApp(String appId, String type, String corpid, JSONObject obj) {
        log.error("create app:appid->{},wxappid->{},purpose->{},info->{}", appId, corpid, type,
            obj == null ? null : obj.getJSONObject("auth_corp_info"));
        WxApp wxapp = wxAppService.selectByWxAppId(corpid);
        // A corp seen before keeps its stored appId unless the caller passes one. A new corp gets
        // a fresh WxApp, and firstAuth records this for the result message.
        boolean create = wxapp == null;
        boolean firstAuth = create;
        if (create) {
            wxapp = new WxApp();
        } else {
            if (StringUtils.isBlank(appId)) {
                appId = wxapp.getAppId();
            }
        }

        wxapp.setWxAppId(corpid);
        //授权状态 授权直接更新授权
        wxapp.setStatus(WxAppStatusEnum.AUTH.value());
        //基本信息
        JSONObject info = obj.getJSONObject("auth_corp_info");
        wxapp.setName(info.getString("corp_name"));
        wxapp.setLogoUrl(info.getString("corp_square_logo_url"));
        wxapp.setCustomerName(info.getString("corp_full_name"));
        wxapp.setQrcodeUrl(info.getString("corp_wxqrcode"));
        wxapp.setServiceType(9);
        // corp_type verified maps to 0; any other value, including a missing one, maps to -1.
        wxapp.setVerifyType(StringUtils.equalsIgnoreCase(info.getString("corp_type"), "verified") ? 0 : -1);
        // When permanent_code is absent, the field is not set on the object.
        if (obj.containsKey("permanent_code")) {
            //授权码
            wxapp.setAuthorizerRefreshToken(obj.getString("permanent_code"));
        }
        wxapp.setPurpose(type);
        //提前创建app表数据
        Date now = new Date();
        // When neither the caller nor an existing row supplied an appId, a new App is created from
        // the corp name, full name and logo. It also gets the date seven days after now, so an
        // authorization on day D passes D+7.
        if (StringUtils.isBlank(appId)) {
            App app = appService.createApp(null, wxapp.getName(), wxapp.getCustomerName(), wxapp.getLogoUrl(),
                DateUtil.addDaysToDate(now, 7));
            appId = app.getId();
        }
        wxapp.setAppId(appId);
        // New rows get an id, a creation time and a not-deleted flag and are inserted. Existing
        // rows get an update time and go through updateSelective.
        if (create) {
            wxapp.setId(GuidGenerator.generate());
            wxapp.setCreateTime(now);
            wxapp.setIsDeleted(false);
            wxAppService.insert(wxapp);
        } else {
            wxapp.setUpdateTime(now);
            wxAppService.updateSelective(wxapp);
        }
        //同步到缓存
        wxAppService.setToCacheByPurpose(wxapp);
        wxAppService.setCache(wxapp);

        // 创建好APP后，需要更新下APPWXCONFIG
        updateWxConfig(wxapp, appId);

        //创建应用数据
        //并入库
        if (obj.containsKey("auth_info")) {
            JSONObject authInfo = obj.getJSONObject("auth_info");
            JSONArray list = authInfo.getJSONArray("agent");
            int length = list.size();
            for (int i = 0; i < length; i++) {
                JSONObject agent = list.getJSONObject(i);
                Integer agentId = agent.getInteger("agentid");
                CropApp cApp = cropService.getByCropIdAndAgentId(corpid, String.valueOf(agentId));
                // create is reused per agent here and no longer refers to the WxApp; firstAuth
                // still holds the WxApp result.
                create = cApp == null;
                if (create) {
                    cApp = new CropApp();
                }
                cApp.setAppId(appId);
                cApp.setCropId(corpid);
                cApp.setAgentId(agentId);
                cApp.setName(agent.getString("name"));
                cApp.setSquareLogoUrl(agent.getString("square_logo_url"));
                cApp.setRoundLogoUrl(agent.getString("round_logo_url"));
                cApp.setPrivilege(agent.getString("privilege"));
                if (create) {
                    cApp.setId(GuidGenerator.generate());
                    cApp.setCreateTime(now);
                    cApp.setIsDeleted(false);
                    cropService.insert(cApp);
                } else {
                    cApp.setUpdateTime(now);
                    cropService.updateSelective(cApp);
                }
            }
        }

        // 返回成功数据
        return (firstAuth ? "首次" : "再次") + "授权" + wxapp.getName() + "成功";

    }

    /**
     * 更新微信配置
     * @param app
     */
    private AppWechatConfig updateWxConfig(WxApp app, String appId) {
        // A blank appId leaves the config untouched and returns null. Otherwise the WxApp name and
        // QR code URL are copied onto the app's config and saved selectively.
        if (StringUtils.isNotBlank(appId)) {
            AppWechatConfig config = appWechatConfigService.selectById(appId);
            config.setWxName(app.getName());
            config.setWechatSubscribeQrcode(app.getQrcodeUrl());
            appWechatConfigService.updateSelective(config);
            return config;
        }

        return null;
    }

    @RequestMapping("/sass/updateWxConfig")
    public void updateWxConfig(Integer serviceType, PrintWriter pw) {
        // A null serviceType throws before any lookup.
        Shift.throwsIfNull(serviceType, "授权方公众号类型不能为空");
        String appId = authenticationUser.getAppId();
        // The app id comes from the signed-in user, and the WxApp is read from cache by app id and
        // service type. For example, createApp stores service type 9.
        WxApp app = wxAppService.getCacheByAppId(appId, serviceType);
        if (app == null) {
            pw.println(JSON.toJSONString(RestResponse.error("授权方公众号不存在")));
            return;
        }
        AppWechatConfig config = updateWxConfig(app, appId);
        // On success the refreshed config is printed as JSON; a missing WxApp prints an error
        // response instead.
        pw.println(JSON.toJSONString(config));
    }

    /**
     * 微信token配置 微信服务端配置校验token
     * @return
     */
    protected String getCheckToken() {
        // This token and the key below must match the values set for the callback URL on the
        // platform, or signature checks and decryption fail. Each value falls back to a fixed
        // literal when its property is unset.
        return env.getProperty("crop.signature.token", "CHECK_TOKEN_PLACEHOLDER");
    }

    /**
     * 消息解密key 对消息进行加解密的密钥
     * @return
     */
    protected String getEncodingKey() {
        return env.getProperty("crop.signature.key", "ENCODING_AES_KEY_PLACEHOLDER");
    }

    /**
     * 各个产品消息解密
     * @return
     */
    protected String componentDecryptMsg(final HttpServletRequest request) {
        try {
            //微信加密签名
            String msgSignature = request.getParameter("msg_signature");
            //时间戳
            String timeStamp = request.getParameter("timestamp");
            //随机字符串
            String nonce = request.getParameter("nonce");
            InputStream inputStream = request.getInputStream();
            // The body is read here as UTF-8 and parsed once, so callers receive only the
            // decrypted XML and never read the request stream themselves.
            String wxMsgXml = IOUtils.toString(inputStream, "UTF-8");
            Map<String, String> msg = XmlUtil.toMap(wxMsgXml);
            log.error("wxMsgXml----------->>> {}", wxMsgXml);

            if (msg == null) {
                return null;
            }

            String encrypt = msg.get("Encrypt");
            // A missing Encrypt element or msg_signature returns null without trying to decrypt.
            // timestamp and nonce are not checked here and go straight to decryptMsg.
            if (StringUtil.isBlank(encrypt) || StringUtil.isBlank(msgSignature)) {
                return null;
            }
            //解密
            String checkToken = getCheckToken();
            String encodingKey = getEncodingKey();
            // decryptMsg checks the signature and returns the plaintext XML. Any exception in this
            // method is logged and turned into null, so callers see a bad signature and an
            // unparsable body the same way.
            return WXBizMsgCrypt.decryptMsg(checkToken, encodingKey, msgSignature, timeStamp, nonce, encrypt);
        } catch (Exception e) {
            log.error("componentDecryptMsg", e);
            return null;
        }
    }

}
