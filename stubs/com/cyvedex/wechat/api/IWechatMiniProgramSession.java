package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;

/* Stand-in for the WeChat Work SDK's mini-program sign-in (code to session); null when the code is refused. */
public interface IWechatMiniProgramSession {

    WechatMiniProgramLogin exchangeQySessionByCode(String accessToken, String code);
}
