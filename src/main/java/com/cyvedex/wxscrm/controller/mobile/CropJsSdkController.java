/*
 * Serves signed JS-API tickets for a page URL, so a mobile page can use the WeChat Work JS SDK.
 * getJsapiTicket first tries a purpose-9 "contacts" WxApp and gets a suite corp token for it.
 * Otherwise it falls back to the contact CropApp's own token, then asks wechatCropJsApiTicket to
 * sign the URL. getAppJsapiTicket signs for one agent app looked up by agentId and attaches that
 * agent id to the ticket. getAgentId returns the contact CropApp, and the inherited CRUD handlers
 * work on CropNo through getService.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatCropJsApiTicket;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.model.jsapiticket.JsApiTicketSign;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wxscrm.domain.CropNo;
import com.cyvedex.wxscrm.service.CropNoService;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/crop/jssdk")
public class CropJsSdkController extends CrudController<CropNo> {
    private static final Logger log = LoggerFactory.getLogger(CropJsSdkController.class);
    @Autowired
    private CropNoService service;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private IWechatCropJsApiTicket wechatCropJsApiTicket;
    @Autowired
    private IWechatQySuite wechatQySuite;
    @Autowired
    private WxAppService wxAppService;

    /**
     * Hands CropNoService to the inherited CrudController handlers; none of the ticket endpoints
     * below use it.
     */
    @Override
    public CrudService<CropNo> getService() {
        return service;
    }

    @GetMapping("/getJsapiTicket")
    public RestResponse getJsapiTicket(String url, HttpServletRequest request){
        // The signature is computed over this URL, so a blank one is rejected before any app or
        // token lookup.
        Shift.throwsIfBlank(url, "网页的URL不能为空");
        String appId = getAppId();
        // The same "contacts" value is both the lookup type and the first argument to
        // getCorpToken, so the two steps stay tied to one app type.
        String type = "contacts";

        // 9: 企业微信应用用途
        WxApp app = wxAppService.getByPurpose(appId, 9, type);
        CropApp cropApp = null;
        String accessToken = null;
        String cropAppId = null;
        // Without an app registered for purpose 9 and type "contacts", this falls back to the
        // contact CropApp and its own access token. If that is also missing, the request is
        // rejected with an error.
        if(app == null){
            cropApp = cropAppService.selectContact(appId);
            Shift.throwsIfNull(cropApp, "未配置通讯录应用");
            if(cropApp != null){
                cropAppId = cropApp.getCropId();
                accessToken = cropWxService.getCropAccessToken(cropApp);
            }
        }else{
            // On the suite path the app's WeChat app id is used as the corp id, and the token is
            // fetched with the app's stored authorizer refresh token.
            cropAppId = app.getWxAppId();
            accessToken = wechatQySuite.getCorpToken(type, cropAppId, app.getAuthorizerRefreshToken(), false);
        }

        // Whichever branch ran, the corp id and token come from the same app. The final flag is
        // false here, whereas getAppJsapiTicket passes true.
        JsApiTicketSign ticket = wechatCropJsApiTicket.createJsApiTicketSign(url, cropAppId, accessToken, false);
        log.error("url:{},cropAppId:{}", url, cropAppId);
        log.error("ticket:{}", JSON.toJSONString(ticket));
        return RestResponse.success(ticket);
    }

    @GetMapping("/getAppJsapiTicket")
    public RestResponse getAppJsapiTicket(String url, Integer agentId, HttpServletRequest request){
        Shift.throwsIfBlank(url, "网页的URL不能为空");
        Shift.throwsIfNull(agentId, "agentId不能为空");

        // The lookup takes the agent id as a string, so for example agentId 1000002 is queried as
        // "1000002" together with the current app id.
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(getAppId(), String.valueOf(agentId));
        Shift.throwsIfNull(cropApp, "未找到agentId对应的应用");

        // Unlike getJsapiTicket, the token here comes from the agent's own CropApp and not from
        // the contact app.
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        JsApiTicketSign ticket = wechatCropJsApiTicket.createJsApiTicketSign(url, cropApp.getCropId(), accessToken, true);
        // The agent id is taken from the stored CropApp, so the page receives it alongside the
        // signature fields.
        ticket.setAgentId(cropApp.getAgentId());
        return RestResponse.success(ticket);
    }

    /**
     * 获取通讯录应用信息
     * @param request HttpServletRequest
     * @return RestResponse
     */
    @GetMapping("/getAgentId")
    public RestResponse getAgentId(HttpServletRequest request){
        // There is no null check here, unlike getJsapiTicket, so a missing contact app goes
        // straight into RestResponse.success.
        CropApp cropApp = cropAppService.selectContact(getAppId());
        return RestResponse.success(cropApp);
    }
}
