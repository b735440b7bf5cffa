package com.cyvedex.wx.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.web.util.SpringUtil;
import org.springframework.core.env.Environment;
import org.springframework.web.client.RestTemplate;

/**
 * The open-platform component access token for an environment that has not the component secret: it is
 * fetched from the production environment, at the address of the setting wx.component.produce-token-url,
 * which answers the token as text or as JSON {"component_access_token": ...}.
 */
public final class ComponentAccessTokenUtil {

    private ComponentAccessTokenUtil() {
    }

    public static String getComponentAccessTokenFromProduceEnv() {
        String url = SpringUtil.getBean(Environment.class).getProperty("wx.component.produce-token-url");
        if (url == null || url.isEmpty()) {
            throw new WegoException("未配置生产环境组件AccessToken地址 wx.component.produce-token-url");
        }
        String body = new RestTemplate().getForObject(url, String.class);
        if (body != null && body.trim().startsWith("{")) {
            JSONObject json = JSON.parseObject(body);
            body = json.containsKey("component_access_token") ? json.getString("component_access_token") : json.getString("data");
        }
        if (body == null || body.trim().isEmpty()) {
            throw new WegoException("从生产环境获取组件AccessToken失败");
        }
        return body.trim();
    }
}
