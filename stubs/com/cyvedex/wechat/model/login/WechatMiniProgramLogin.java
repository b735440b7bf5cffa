package com.cyvedex.wechat.model.login;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class WechatMiniProgramLogin {
    private String corpId;
    private String userId;
    private String sessionKey;
}
