package com.cyvedex.wechat.api;

/* Stand-in for the WeChat Work SDK's open-platform component API (settings and component_access_token). */
public interface IWechatComponentAccessToken {

    boolean isOpenComponent();

    String getComponentAppId();

    String getComponentAppSecret();

    String getComponentToken(String componentAppId, String componentAppSecret, boolean forceRefresh);
}
