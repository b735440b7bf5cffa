package com.cyvedex.wechat.model;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class AccessToken {
    private String accessToken;
    private int expiresIn;
    private long createTime = System.currentTimeMillis();
}
