package com.cyvedex.wx.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCorporateTagGroupResponse;
import com.cyvedex.wechat.model.cron.CropUserRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.model.CropUser;
import com.cyvedex.wx.model.WxCropUserResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WeChat Work server API for the corp's apps. The API is reached at the base address of the setting
 * wx.crop.api-base (WeChat Work's cgi-bin paths below it), the OAuth pages at wx.crop.oauth-url and
 * wx.crop.qr-login-url. Access tokens are kept until shortly before they expire.
 */
@Service
public class CropWxService {

    @Autowired
    private Environment env;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private IWechatQySuite wechatQySuite;

    private final RestTemplate restTemplate = new RestTemplate();
    /** "corpId:secret" -> token and the time (ms) it stops being used */
    private final Map<String, Object[]> tokenCache = new ConcurrentHashMap<>();

    /**
     * The access token of the app: gettoken with the corp id and the app's secret, or, for an app the corp
     * authorised to a suite (no secret), the suite's corp token with the permanent code of the authorisation.
     */
    public String getCropAccessToken(CropApp cropApp) {
        if (cropApp == null) {
            throw new WegoException("企业微信应用未配置");
        }
        if (cropApp.getSecret() == null || cropApp.getSecret().isEmpty()) {
            WxApp suiteApp = wxAppService.getCacheByWxAppId(cropApp.getCropId());
            if (suiteApp == null) {
                throw new WegoException("企业微信应用未配置密钥");
            }
            return wechatQySuite.getCorpToken(suiteApp.getPurpose(), cropApp.getCropId(), suiteApp.getAuthorizerRefreshToken(), false);
        }
        String key = cropApp.getCropId() + ":" + cropApp.getSecret();
        Object[] cached = tokenCache.get(key);
        if (cached != null && (Long) cached[1] > System.currentTimeMillis()) {
            return (String) cached[0];
        }
        JSONObject json = get("/cgi-bin/gettoken", "corpid", cropApp.getCropId(), "corpsecret", cropApp.getSecret());
        String token = json.getString("access_token");
        long expiresIn = json.getLongValue("expires_in");
        tokenCache.put(key, new Object[]{token, System.currentTimeMillis() + Math.max(expiresIn - 300, 0) * 1000});
        return token;
    }

    /** The access token of the tenant's customer-contact app. */
    public String getCropAppAccessToken(String appId) {
        return getCropAccessToken(cropAppService.selectContact(appId));
    }

    /** The access token of the tenant's customer-contact app, with the customer-contact secret. */
    public String getCropCustomerAccessToken(String appId) {
        CropApp cropApp = cropAppService.selectContact(appId);
        if (cropApp != null && cropApp.getCustomerSecret() != null) {
            cropApp.setSecret(cropApp.getCustomerSecret());
        }
        return getCropAccessToken(cropApp);
    }

    /** Who the OAuth code names: a member (userId), or a visitor outside the corp (openId), with the external id if any. */
    public CropUser getCropUserByCode(String accessToken, String code) {
        JSONObject json = get("/cgi-bin/user/getuserinfo", "access_token", accessToken, "code", code);
        CropUser user = new CropUser();
        user.setUserId(json.getString("UserId"));
        user.setOpenId(json.getString("OpenId"));
        user.setExternalUserId(json.getString("external_userid"));
        user.setDeviceId(json.getString("DeviceId"));
        return user;
    }

    /** The address of the OAuth page that sends the visitor back to redirectUri with a code. */
    public String createCropOauth2Url(String corpId, String redirectUri, String state, String agentId, String scope) {
        return env.getProperty("wx.crop.oauth-url") + "?appid=" + corpId
                + "&redirect_uri=" + URLEncoder.encode(redirectUri, StandardCharsets.UTF_8)
                + "&response_type=code&scope=" + (scope == null || scope.isEmpty() ? "snsapi_base" : scope)
                + "&state=" + (state == null ? "" : state)
                + (agentId == null || agentId.isEmpty() ? "" : "&agentid=" + agentId) + "#wechat_redirect";
    }

    /** The address of the provider's QR sign-in page that sends the member back to redirectUri with an auth code. */
    public String create3rdQrUrl(String corpId, String redirectUri, String state) {
        return env.getProperty("wx.crop.qr-login-url") + "?appid=" + corpId
                + "&redirect_uri=" + URLEncoder.encode(redirectUri, StandardCharsets.UTF_8)
                + "&state=" + (state == null ? "" : state) + "&usertype=member";
    }

    /** The members allowed to use customer contact (externalcontact/get_follow_user_list). */
    public String[] getFollowUserIdArray(CropApp cropApp) {
        JSONArray array = get("/cgi-bin/externalcontact/get_follow_user_list", "access_token", getCropAccessToken(cropApp))
                .getJSONArray("follow_user");
        return array == null ? new String[0] : array.toJavaList(String.class).toArray(new String[0]);
    }

    /** The members whose conversations are archived (msgaudit/get_permit_user_list), the host's reply. */
    public JSONObject getPermitUserList(CropApp cropApp) {
        return post("/cgi-bin/msgaudit/get_permit_user_list", getCropAccessToken(cropApp), new JSONObject());
    }

    /** A member as the host has it (user/get), with the external profile. */
    public JSONObject getContactUserInfo(CropApp cropApp, String wxUserId) {
        return getUser(getCropAccessToken(cropApp), wxUserId);
    }

    /** Writes the member's external profile to the host (user/update). */
    public void updateUserInfo(CropApp cropApp, WxCropUserResponse user) {
        CropUserRequest request = new CropUserRequest();
        request.setUserId(user.getUserId());
        request.setWxExternalProfile(user.getWxExternalProfile());
        wechatCronHelper.updateUser(getCropAccessToken(cropApp), request);
    }

    /** Every department of the corp (department/list). */
    public JSONArray getDeptList(String accessToken) {
        return array(get("/cgi-bin/department/list", "access_token", accessToken), "department");
    }

    /** The members of the department and of the departments below it (user/list). */
    public JSONArray getDeptUserList(String accessToken, String deptId) {
        return array(get("/cgi-bin/user/list", "access_token", accessToken, "department_id", deptId, "fetch_child", "1"), "userlist");
    }

    /** A member (user/get). */
    public JSONObject getUser(String accessToken, String wxUserId) {
        return get("/cgi-bin/user/get", "access_token", accessToken, "userid", wxUserId);
    }

    /** The address-book tags (tag/list). */
    public JSONArray getTagList(String accessToken) {
        return array(get("/cgi-bin/tag/list", "access_token", accessToken), "taglist");
    }

    /** The userids of the members carrying the address-book tag (tag/get). */
    public List<String> getTagUserIdList(String accessToken, String tagId) {
        List<String> list = new ArrayList<>();
        for (Object item : array(get("/cgi-bin/tag/get", "access_token", accessToken, "tagid", tagId), "userlist")) {
            list.add(((JSONObject) item).getString("userid"));
        }
        return list;
    }

    /** The external ids of the member's customers (externalcontact/list). */
    public List<String> getExternalContactIdList(String accessToken, String wxUserId) {
        return array(get("/cgi-bin/externalcontact/list", "access_token", accessToken, "userid", wxUserId), "external_userid")
                .toJavaList(String.class);
    }

    /** A customer with the members following it (externalcontact/get: external_contact and follow_user). */
    public JSONObject getExternalContact(String accessToken, String externalUserId) {
        return get("/cgi-bin/externalcontact/get", "access_token", accessToken, "external_userid", externalUserId);
    }

    /** The corp tag groups with their tags, only of these tags when given. */
    public List<CropCorporateTagGroupResponse> getCorpTagList(String accessToken, List<String> tagIdList) {
        return wechatCronHelper.listCropTag(accessToken, tagIdList);
    }

    /** The chat ids of every customer group chat of the corp (externalcontact/groupchat/list, all pages). */
    public List<String> getGroupChatIdList(String accessToken) {
        List<String> ids = new ArrayList<>();
        String cursor = null;
        do {
            JSONObject body = new JSONObject();
            body.put("status_filter", 0);
            body.put("limit", 1000);
            if (cursor != null) {
                body.put("cursor", cursor);
            }
            JSONObject json = post("/cgi-bin/externalcontact/groupchat/list", accessToken, body);
            for (Object item : array(json, "group_chat_list")) {
                ids.add(((JSONObject) item).getString("chat_id"));
            }
            cursor = json.getString("next_cursor");
        } while (cursor != null && !cursor.isEmpty());
        return ids;
    }

    /** A customer group chat with its members (externalcontact/groupchat/get). */
    public JSONObject getGroupChat(String accessToken, String chatId) {
        JSONObject body = new JSONObject();
        body.put("chat_id", chatId);
        JSONObject chat = post("/cgi-bin/externalcontact/groupchat/get", accessToken, body).getJSONObject("group_chat");
        if (chat == null) {
            throw new WegoException("企业微信客户群不存在：" + chatId);
        }
        return chat;
    }

    /** The member's customer-contact figures of the day, yyyy-MM-dd (externalcontact/get_user_behavior_data), or null. */
    public JSONObject getUserBehaviorData(String accessToken, String wxUserId, String day) {
        long start = java.time.LocalDate.parse(day).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        JSONObject body = new JSONObject();
        body.put("userid", java.util.Collections.singletonList(wxUserId));
        body.put("start_time", start);
        body.put("end_time", start + 86399);
        JSONArray data = array(post("/cgi-bin/externalcontact/get_user_behavior_data", accessToken, body), "behavior_data");
        return data.isEmpty() ? null : data.getJSONObject(0);
    }

    private JSONArray array(JSONObject json, String name) {
        JSONArray array = json.getJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    private JSONObject get(String path, String... params) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(env.getProperty("wx.crop.api-base") + path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.queryParam(params[i], params[i + 1]);
        }
        return check(path, restTemplate.getForObject(builder.encode().build().toUri(), String.class));
    }

    private JSONObject post(String path, String accessToken, JSONObject body) {
        java.net.URI uri = UriComponentsBuilder.fromHttpUrl(env.getProperty("wx.crop.api-base") + path)
                .queryParam("access_token", accessToken).encode().build().toUri();
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
        return check(path, restTemplate.postForObject(uri,
                new org.springframework.http.HttpEntity<>(body.toJSONString(), headers), String.class));
    }

    /** The reply, or a WegoException carrying the host's error. */
    private JSONObject check(String path, String body) {
        JSONObject json = body == null ? new JSONObject() : JSON.parseObject(body);
        int errcode = json.getIntValue("errcode");
        if (errcode != 0) {
            throw new WegoException("企业微信接口 " + path + " 出错：" + errcode + " " + json.getString("errmsg"));
        }
        return json;
    }
}
