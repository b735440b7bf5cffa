package com.cyvedex.wechat.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;

import org.springframework.beans.factory.annotation.Autowired;

/* Stand-in for the WeChat Work SDK's base of callback-receiving controllers: holds the component
 * settings and declares what a receiving controller provides (its token and key, decryption, dispatch of
 * a pushed message, and the app created or ended by an authorisation). */
public abstract class WechatMessageReceiveControllerSupport {

    @Autowired
    protected IWechatComponentAccessToken wechatComponentAccessTokenHelper;

    /**
     * Handles one pushed (POST) message.
     */
    protected abstract void doPost(String wxAppId, HttpServletRequest request, HttpServletResponse response);

    /**
     * Plain XML of the pushed message, or null when it cannot be decrypted.
     */
    protected abstract String componentDecryptMsg(HttpServletRequest request);

    public abstract void setWxAppId(HttpServletRequest request, String wxAppId);

    public abstract String createApp(String appid, String purpose, String wxAppid, JSONObject info);

    public abstract void endApp(String appid);

    /**
     * Token of the callback signature.
     */
    public abstract String getCheckToken();

    /**
     * 43-char EncodingAESKey of the callback messages.
     */
    public abstract String getEncodingKey();
}
