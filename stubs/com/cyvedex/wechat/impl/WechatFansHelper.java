package com.cyvedex.wechat.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.model.OAuthAccessToken;
import com.cyvedex.wechat.model.fans.WechatFans;

import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work SDK's helper of WeChat official-account web sign-in (code to OAuth token,
 * token to user info). A code names a customer of the host data (its openid or external_userid, optionally
 * followed by "." and anything); any other code is refused with the host's "invalid code". */
@Component
public class WechatFansHelper {

    public static final int INVALID_CODE = 40029;
    public static final int INVALID_CREDENTIAL = 40001;

    private final WechatHost host;
    /** OAuth access token -> openid */
    private final Map<String, String> oauthTokens = new ConcurrentHashMap<>();

    public WechatFansHelper(WechatHost host) {
        this.host = host;
    }

    /**
     * Sign-in through the open-platform component on behalf of the official account.
     */
    public OAuthAccessToken getOauthAccessToken(String componentAppId, String componentAccessToken, String wxAppId, String code) {
        if (componentAccessToken == null || componentAccessToken.isEmpty()) {
            throw new WegoException("invalid component access token", INVALID_CREDENTIAL);
        }
        return getOauthAccessToken(wxAppId, componentAppId, code);
    }

    /**
     * Sign-in with the official account's own app id and secret.
     */
    public OAuthAccessToken getOauthAccessToken(String wxAppId, String wxAppSecret, String code) {
        JSONObject who = host.whoIs(code);
        if (who == null || who.getString("openid") == null) {
            throw new WegoException("invalid code: " + code, INVALID_CODE);
        }
        OAuthAccessToken token = new OAuthAccessToken();
        token.setAccessToken(host.newId("oa"));
        token.setRefreshToken(host.newId("or"));
        token.setExpiresIn(7200);
        token.setOpenId(who.getString("openid"));
        token.setUnionId(who.getString("unionid"));
        token.setScope("snsapi_userinfo");
        oauthTokens.put(token.getAccessToken(), token.getOpenId());
        return token;
    }

    /**
     * The user info of the openid; the OAuth token must be one issued for that openid.
     */
    public WechatFans getWechatFansByOpenId(String oauthAccessToken, String openId) {
        if (openId == null || !openId.equals(oauthTokens.get(oauthAccessToken))) {
            throw new WegoException("invalid credential, access_token is invalid or not latest", INVALID_CREDENTIAL);
        }
        JSONObject customer = null;
        for (JSONObject c : host.customers.values()) {
            if (openId.equals(c.getString("openid"))) {
                customer = c;
            }
        }
        WechatFans fans = new WechatFans();
        fans.setOpenId(openId);
        if (customer != null) {
            fans.setUnionId(customer.getString("unionid"));
            fans.setNickname(customer.getString("name"));
            fans.setSex(customer.getInteger("gender"));
            fans.setHeadImgUrl(customer.getString("avatar"));
            fans.setProvince(customer.getString("province"));
            fans.setCity(customer.getString("city"));
            fans.setCountry(customer.getString("country"));
        }
        return fans;
    }
}
