package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatQyProvider;

import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work SDK's service-provider API. The provider's corp id is the setting
 * wechat.provider.corp-id. Sign-in (service/get_login_info): an auth code names a member of the host data
 * (its userid, optionally followed by "." and anything); any other code gets the host's "invalid code". */
@Component
public class WechatQyProviderStandIn implements IWechatQyProvider {

    private final WechatHost host;

    public WechatQyProviderStandIn(WechatHost host) {
        this.host = host;
    }

    @Override
    public String getCorpId() {
        return host.setting("wechat.provider.corp-id", null);
    }

    @Override
    public JSONObject getLoginInfo(String authCode) {
        JSONObject who = host.whoIs(authCode);
        if (who == null || who.getString("userid") == null) {
            return new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
        }
        JSONObject member = host.member(who.getString("userid"));
        return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok")
                .fluentPut("usertype", member.getIntValue("is_admin") == 1 ? 1 : 5)
                .fluentPut("user_info", new JSONObject().fluentPut("userid", member.getString("userid"))
                        .fluentPut("name", member.getString("name")).fluentPut("avatar", member.getString("avatar")))
                .fluentPut("corp_info", new JSONObject().fluentPut("corpid", host.getCorpId()));
    }
}
