package com.cyvedex.wechat.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;

import org.springframework.stereotype.Component;

/* Stand-in for the WeChat open-platform component of the WeChat Work SDK: its settings are
 * wechat.component.open, wechat.component.app-id and wechat.component.app-secret; the component access
 * token is issued by the host when the app id and secret match those settings, and cached. */
@Component
public class WechatComponentAccessTokenStandIn implements IWechatComponentAccessToken {

    private final WechatHost host;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public WechatComponentAccessTokenStandIn(WechatHost host) {
        this.host = host;
    }

    @Override
    public boolean isOpenComponent() {
        return Boolean.parseBoolean(host.setting("wechat.component.open", "false"));
    }

    @Override
    public String getComponentAppId() {
        return host.setting("wechat.component.app-id", null);
    }

    @Override
    public String getComponentAppSecret() {
        return host.setting("wechat.component.app-secret", null);
    }

    @Override
    public String getComponentToken(String componentAppId, String componentAppSecret, boolean forceRefresh) {
        if (componentAppId == null || !componentAppId.equals(getComponentAppId())
                || componentAppSecret == null || !componentAppSecret.equals(getComponentAppSecret())) {
            throw new WegoException("invalid component appid or appsecret", 40125);
        }
        if (forceRefresh) {
            tokens.remove(componentAppId);
        }
        return tokens.computeIfAbsent(componentAppId, host::issueToken);
    }
}
