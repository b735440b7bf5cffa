package com.cyvedex.wechat.api;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.model.AccessToken;

/* Stand-in for the WeChat Work SDK's third-party suite API; type is the suite key ("contacts",
 * "customer"). */
public interface IWechatQySuite {

    String getSuiteId(String type);

    String getSuiteSecret(String type);

    void setTicketToCache(String suiteId, String suiteTicket);

    JSONObject getPermanentCode(String type, String authCode);

    void setCache(String corpId, AccessToken token);

    String getPreAuthCode(String suiteId, String suiteSecret);

    String getCorpToken(String type, String corpId, String permanentCode, boolean forceRefresh);
}
