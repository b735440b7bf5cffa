package com.cyvedex.wechat.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.model.AccessToken;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work SDK's third-party suite API. The program's suites are the settings
 * wechat.suite.<type>.id and wechat.suite.<type>.secret (type "contacts" or "customer"). Installing: an auth
 * code names the corp of the host data (its corpid, optionally followed by "." and anything); the host then
 * grants a permanent code (derived from suite secret and corp id, so it stays good across restarts) and
 * corp tokens for it; other codes and permanent codes are refused. */
@Component
public class WechatQySuiteStandIn implements IWechatQySuite {

    private final WechatHost host;
    /** suite id -> latest suite_ticket pushed */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** corp id -> corp access token */
    private final Map<String, AccessToken> corpTokens = new ConcurrentHashMap<>();

    public WechatQySuiteStandIn(WechatHost host) {
        this.host = host;
    }

    @Override
    public String getSuiteId(String type) {
        return host.setting("wechat.suite." + type + ".id", null);
    }

    @Override
    public String getSuiteSecret(String type) {
        return host.setting("wechat.suite." + type + ".secret", null);
    }

    @Override
    public void setTicketToCache(String suiteId, String suiteTicket) {
        tickets.put(suiteId, suiteTicket);
    }

    public String getTicket(String suiteId) {
        return tickets.get(suiteId);
    }

    @Override
    public JSONObject getPermanentCode(String type, String authCode) {
        String corpId = host.getCorpId();
        String name = authCode == null ? "" : authCode.split("\\.", 2)[0];
        if (corpId == null || !corpId.equals(name) || getSuiteSecret(type) == null) {
            return new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
        }
        JSONObject data = host.getData();
        AccessToken token = newCorpToken(corpId);
        JSONArray agents = data.getJSONArray("agents");
        JSONObject firstAdmin = null;
        for (JSONObject m : host.members.values()) {
            if (firstAdmin == null && m.getIntValue("is_admin") == 1) {
                firstAdmin = m;
            }
        }
        return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok")
                .fluentPut("access_token", token.getAccessToken()).fluentPut("expires_in", token.getExpiresIn())
                .fluentPut("permanent_code", permanentCode(type, corpId))
                .fluentPut("auth_corp_info", new JSONObject().fluentPut("corpid", corpId)
                        .fluentPut("corp_name", data.getString("corp_name"))
                        .fluentPut("corp_full_name", data.getString("corp_full_name"))
                        .fluentPut("corp_type", data.getString("corp_type"))
                        .fluentPut("corp_square_logo_url", data.getString("corp_square_logo_url"))
                        .fluentPut("corp_wxqrcode", host.baseUrl() + "/qr/corp/" + corpId + ".png"))
                .fluentPut("auth_info", new JSONObject().fluentPut("agent", agents == null ? new JSONArray() : agents))
                .fluentPut("auth_user_info", new JSONObject().fluentPut("userid", firstAdmin == null ? null : firstAdmin.getString("userid")));
    }

    @Override
    public void setCache(String corpId, AccessToken token) {
        if (corpId != null && token != null) {
            corpTokens.put(corpId, token);
        }
    }

    @Override
    public String getPreAuthCode(String suiteId, String suiteSecret) {
        for (String type : new String[]{"contacts", "customer"}) {
            if (suiteId != null && suiteId.equals(getSuiteId(type)) && suiteSecret != null && suiteSecret.equals(getSuiteSecret(type))) {
                return host.newId("pre");
            }
        }
        return null;
    }

    /**
     * The corp token for a permanent code the host granted to this suite for that corp; null when refused.
     */
    @Override
    public String getCorpToken(String type, String corpId, String permanentCode, boolean forceRefresh) {
        if (corpId == null || getSuiteSecret(type) == null || !permanentCode(type, corpId).equals(permanentCode)) {
            return null;
        }
        AccessToken token = corpTokens.get(corpId);
        boolean expired = token == null || System.currentTimeMillis() - token.getCreateTime() >= token.getExpiresIn() * 1000L;
        if (forceRefresh || expired) {
            token = newCorpToken(corpId);
        }
        return token.getAccessToken();
    }

    private AccessToken newCorpToken(String corpId) {
        AccessToken token = new AccessToken();
        token.setAccessToken(host.issueToken(corpId));
        token.setExpiresIn(7200);
        corpTokens.put(corpId, token);
        return token;
    }

    private String permanentCode(String type, String corpId) {
        return DigestUtils.sha1Hex(getSuiteSecret(type) + "|" + corpId).substring(0, 32);
    }
}
