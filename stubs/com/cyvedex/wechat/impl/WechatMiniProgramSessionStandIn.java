package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;

import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work SDK's mini-program sign-in (miniprogram/jscode2session): a code names a
 * member of the host data (its userid, optionally followed by "." and anything) and the session is that
 * member's; any other code is refused (null). */
@Component
public class WechatMiniProgramSessionStandIn implements IWechatMiniProgramSession {

    private final WechatHost host;

    public WechatMiniProgramSessionStandIn(WechatHost host) {
        this.host = host;
    }

    @Override
    public WechatMiniProgramLogin exchangeQySessionByCode(String accessToken, String code) {
        JSONObject who = host.whoIs(code);
        if (accessToken == null || who == null || who.getString("userid") == null) {
            return null;
        }
        WechatMiniProgramLogin login = new WechatMiniProgramLogin();
        login.setCorpId(host.getCorpId());
        login.setUserId(who.getString("userid"));
        login.setSessionKey(host.newId("sk"));
        return login;
    }
}
