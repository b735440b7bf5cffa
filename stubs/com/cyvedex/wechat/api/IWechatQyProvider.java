package com.cyvedex.wechat.api;

import com.alibaba.fastjson.JSONObject;

/* Stand-in for the WeChat Work SDK's service-provider API. */
public interface IWechatQyProvider {

    String getCorpId();

    /**
     * Login info of a sign-in auth code: user_info.userid, corp_info.corpid; errcode on failure.
     */
    JSONObject getLoginInfo(String authCode);
}
