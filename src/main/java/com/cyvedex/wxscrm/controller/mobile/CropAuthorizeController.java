/*
 * Signs in enterprise WeChat users for the current app and exposes what that sign-in stored. The
 * login endpoints exchange an OAuth code through CropWxService or the mini-program session API for
 * a user or a login object. The H5 paths then write the wx user id, the internal user id or the
 * open id into WxcropSessionUtil and an account into SecurityUtil. getLoginStatus, getUserId and
 * getUserInfo read those session values, so they rely on an H5 login having run earlier in the
 * same session. getUserInfo also calls the qyapi user endpoint and embeds the member's QR code as
 * base64 PNG data.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.cyvedex.authority.SecurityUtil;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.constant.WebConstant;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.HttpsUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.CropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.service.SysH5AccountService;
import com.cyvedex.wxscrm.service.SysUserService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/v1/crop/authorize")
public class CropAuthorizeController extends CrudController<CropApp> {
    private static final Logger log = LoggerFactory.getLogger(CropAuthorizeController.class);

    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private IWechatMiniProgramSession wechatMiniProgramSession;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private SysH5AccountService h5AccountService;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private Environment env;

    @Autowired
    private SysH5AccountService sysH5AccountService;
    @Override
    public CrudService<CropApp> getService() {
        // The raw cast adapts CropAppService to the CrudService<CropApp> type the base controller
        // expects.
        return (CrudService) cropAppService;
    }

    /**
     * 获取应用信息
     */
    private CropApp getCropApp() {
        // The CropApp is looked up by the caller's app id; auth reads its cropId and agentId to
        // build the OAuth link.
        return cropAppService.selectContact(getAppId());
    }

    /**
     * 用户授权
     */
    @GetMapping("/auth")
    public void auth(String requestUrl, HttpServletRequest request, HttpServletResponse response) {
        // requestUrl is checked first because it becomes the redirect target inside the OAuth URL;
        // the remaining arguments are passed as empty strings.
        Shift.throwsIfBlank(requestUrl, "授权后重定向的回调链接地址不能为空");
        CropApp cropApp = getCropApp();
        String cropOAuthUrl = cropWxService.createCropOauth2Url(cropApp.getCropId(), requestUrl, "", String.valueOf(cropApp.getAgentId()), "");
        try {
            // An IOException from the redirect is only printed, so the handler returns normally
            // without any error response.
            response.sendRedirect(cropOAuthUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自建应用 登录
     */
    @PostMapping("/{mark}/login")
    public RestResponse cropAppLogin(
            @NotBlankAndLength(min = 1, max = 64, message = "code非法")
                    String code,

            @PathVariable
                    String mark

    ) {
        // The app is chosen by the caller's appId plus the mark path segment, and the failure
        // message names the mark that has no configuration.
        CropApp cropApp = cropAppService.select(JpaCriteria.builder()
                .eq("appId", super.getAppId())
                .eq("mark", mark)
        );
        Checker.checkCondition(cropApp == null, "该应用尚未配置，请联系运营管理员配置后再使用。应用类型：" + mark);
        // The code is exchanged with that app's own access token, and the login object is returned
        // as is without writing anything to the session.
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        WechatMiniProgramLogin login = wechatMiniProgramSession.exchangeQySessionByCode(accessToken, code);
        return RestResponse.success(login);
    }

    /**
     * 自建应用 登录 by agentId
     */
    @PostMapping("/miniprogram/login")
    public RestResponse miniprogramLogin(
            @NotBlankAndLength(min = 1, max = 64, message = "code非法")
            String code,
            @NotBlankOrLength(min = 1, max = 32, message = "agentId非法")
            String agentId
    ) {
        // A blank agentId is replaced by the "-1" value, so the lookup always receives some
        // agentId string together with the appId.
        agentId = StringUtil.isBlank(agentId) ? "-1" : agentId;
        String appId = super.getAppId();
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId, agentId);

        Shift.throwsIfNull(cropApp, "该企业应用不存在");

        String accessToken = cropWxService.getCropAccessToken(cropApp);
        WechatMiniProgramLogin login = wechatMiniProgramSession.exchangeQySessionByCode(accessToken, code);
        log.error("企业微信登录的code -> {}", code);
        // A null login ends the request with this message; as in the mark login, nothing is stored
        // in the session.
        Shift.throwsIfNull(login, "授权获取用户企业信息失败");
        return RestResponse.success(login);
    }

    /**
     * 企业微信H5登录
     */
    @PostMapping("/login")
    public RestResponse login(String code) {
        Shift.throwsIfBlank(code, "授权获取到的code不能为空");
        // Unlike the mark and agentId logins, the token here comes from getCropAppAccessToken for
        // the whole app id.
        String accessToken = cropWxService.getCropAppAccessToken(getAppId());
        CropUser user = cropWxService.getCropUserByCode(accessToken, code);
        log.error("企业微信登录的code -> {}", code);
        Shift.throwsIfNull(user, "授权获取用户失败");
        final String wxUserId = user.getUserId();
        if (user != null) {
            // is.test is compared with the text "1". Only in that case must a SysUser row with
            // this appId and userId exist; otherwise the request fails with the
            // NO_WXCROP_USER_PERMISSION message and code.
            boolean isTestEnv = StringUtil.equals(env.getProperty("is.test"), "1");
            if (isTestEnv){
                SysUser sysUser = sysUserService.select(JpaCriteria.builder()
                        .eq("appId", this.getAppId())
                        .eq("userId", wxUserId));
                Checker.checkCondition(sysUser == null, StatusCode.NO_WXCROP_USER_PERMISSION.message(), StatusCode.NO_WXCROP_USER_PERMISSION.code());
            }
            log.error("企业微信登录的user.getUserId -> {}", user.getUserId());
            // The wx user id is stored before the internal lookup, so it stays in the session even
            // when no WxCropUser matches and userId remains unset.
            WxcropSessionUtil.setWxUserId(wxUserId);
            WxCropUser cropUser = wxCropUserService.selectByUserId(wxUserId);
            if (cropUser != null) {
                log.error("企业微信登录的cropUser.getId -> {}", cropUser.getId());
               WxcropSessionUtil.setUserId(cropUser.getId());
            }
        }
        return RestResponse.success(user);
    }

    /**
     * H5微信自动登录获取当前用户信息
     */
    @PostMapping("/H5login")
    public RestResponse H5login(String code, HttpServletRequest request) {
        Shift.throwsIfBlank(code, "授权获取到的code不能为空");
        String appId = getAppId();
        log.error("企业微信登录的appId -> {}," +
                "code -> {}", appId, code);
        String accessToken = cropWxService.getCropAppAccessToken(appId);
        CropUser user = cropWxService.getCropUserByCode(accessToken, code);
        Shift.throwsIfNull(user, "授权获取用户失败");
        String wxUserId = user.getUserId();
        log.error("用户的userId -> {}", wxUserId);
        if (user != null) {
            boolean isTestEnv = StringUtil.equals(env.getProperty("is.test"), "1");
            // A non-blank userId marks a company member. The test-env SysUser check applies, and a
            // new SysAccount holding only a fixed name and this appId becomes the security
            // account.
            if (StringUtil.isNotBlank(wxUserId)) {
                if (isTestEnv){
                    SysUser sysUser = sysUserService.select(JpaCriteria.builder()
                            .eq("appId", this.getAppId())
                            .eq("userId", wxUserId));
                    Checker.checkCondition(sysUser == null, StatusCode.NO_WXCROP_USER_PERMISSION.message(), StatusCode.NO_WXCROP_USER_PERMISSION.code());
                }
                SysAccount sysAccount = new SysAccount();
                sysAccount.setName("企微成员");
                sysAccount.setAppId(this.getAppId());
                SecurityUtil.setSysAccount(sysAccount);
                log.error("企业微信登录的user.getUserId -> {}", user.getUserId());
            } else {
                // With no userId the caller is identified by openId. A matching H5 account becomes
                // the security account, and the openId replaces the user's userId, so the later
                // session write and WxCropUser lookup both use it.
                WxcropSessionUtil.setOpenId(user.getOpenId());
                log.error("用户的openId -> {}", user.getOpenId());
                SysAccount sysAccount = h5AccountService.getAccount(user.getOpenId());
                if (sysAccount != null) {
                    SecurityUtil.setSysAccount(sysAccount);
                    wxUserId = user.getOpenId();
                    user.setUserId(wxUserId);
                } else {
                    // When no H5 account exists, the request is rejected only in the test
                    // environment; elsewhere it continues and a blank wx user id is written to the
                    // session.
                    Checker.checkCondition(isTestEnv,
                            StatusCode.NO_WXCROP_USER_PERMISSION.message(),
                            StatusCode.NO_WXCROP_USER_PERMISSION.code());
                }
            }
            WxcropSessionUtil.setWxUserId(wxUserId);
            // The lookup uses user.getUserId(), which holds either the member id or, after the
            // openId branch, the openId.
            WxCropUser cropUser = wxCropUserService.selectByUserId(user.getUserId());
            if (cropUser != null) {
                log.error("企业微信登录的cropUser.getId -> {}", cropUser.getId());
                WxcropSessionUtil.setUserId(cropUser.getId());
            }
        }
        return RestResponse.success(user);
    }

    /**
     * 获取登录状态
     */
    @GetMapping("/getLoginStatus")
    public RestResponse getLoginStatus(HttpServletRequest request) {
        // Both values come from the session written by the login endpoints; userId can be missing
        // when no WxCropUser matched at login.
        return RestResponse.success(Bootmap.of()
                .putVal("wxUserId", WxcropSessionUtil.getWxUserIdIfAbsentToThrow())
                .putVal("userId", WxcropSessionUtil.getUserId())
        );
    }

    /**
     * 原样返回传入的code
     */
    @Deprecated
    @GetMapping("/getCode")
    public RestResponse getCode(String code, HttpServletRequest request) {
        return RestResponse.success(Bootmap.of()
                .putVal("code", code)
        );
    }

    /**
     * 获取当前企微用户id
     */
    @Deprecated
    @GetMapping("/getUserId")
    public RestResponse getUserId(HttpServletRequest request) {
        return RestResponse.success(Bootmap.of()
                .putVal("wxUserId", WxcropSessionUtil.getWxUserIdIfAbsentToThrow())
        );
    }

    /**
     * 获取员工二维码
     */
    @GetMapping("/getUserInfo")
    public RestResponse getQrCode() {
        String qrCode = "";

        String wxUserId = WxcropSessionUtil.getWxUserId();
        String userId = WxcropSessionUtil.getUserId();
        if (StringUtil.isBlank(wxUserId) || StringUtil.isBlank(userId)) {
            // A missing session id gives a success response with a null payload, not an error.
            return RestResponse.success(null);
        }
        WxCropUser wxCropUser = wxCropUserService.selectById(userId);

        String appId = getAppId();
        String accessToken = cropWxService.getCropAppAccessToken(appId);
        // The base URL comes from the wechat.qyapi.base-url property. The ACCESS_TOKEN and USERID
        // placeholders are then replaced with the app token and the session wx user id.
        String url = env.getProperty("wechat.qyapi.base-url") + "/cgi-bin/user/get?" +
                "access_token=ACCESS_TOKEN&" +
                "userid=USERID";
        url = url.replace("ACCESS_TOKEN", accessToken).replace("USERID", wxUserId);
        String result = HttpsUtil.httpsGet(url, WebConstant.ContentTypeEnum.APPLICATION_JSON.value());
        JSONObject json = JSONObject.parseObject(result);
        // errcode is compared as text with "0". Any other value, or a missing errcode, fails the
        // request before qr_code is read.
        Shift.throwsIfInvalid(!StringUtils.equals(json.getString("errcode"), "0"), "获取成员信息失败");
        qrCode = json.getString("qr_code");
        // The QR code is sent as base64 image data rather than a link, set on the WxCropUser
        // loaded by the session userId.
        wxCropUser.setQrCode(getBase64(qrCode));
        return RestResponse.success(wxCropUser);
    }

    /**
     * 读取二维码图片并转为BASE64
     */
    public String getBase64(String img) {
        String base64 = "";
        BufferedImage image = null;
        try {
            // ImageIO.read fetches and decodes the image at the URL and returns null when no
            // installed reader understands the data, hence the null check.
            image = ImageIO.read(new URL(img));
            Shift.throwsIfNull(image, "读取二维码图片失败");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Whatever the source format, the image is re-encoded as PNG before base64 encoding,
            // so the returned text is always PNG data.
            ImageIO.write(image, "png", stream);
            base64 = Base64.encode(stream.toByteArray());
        } catch (IOException e) {
            log.error("读取二维码图片失败", e);
            // An I/O failure is logged with its stack trace and then reported with the same
            // message as an unreadable image.
            Shift.throwsIfInvalid(true, "读取二维码图片失败");
        }
        return base64;
    }
}
