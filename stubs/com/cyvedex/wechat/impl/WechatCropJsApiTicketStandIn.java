package com.cyvedex.wechat.impl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.api.IWechatCropJsApiTicket;
import com.cyvedex.wechat.model.jsapiticket.JsApiTicketSign;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work SDK's JS-API ticket API: the host issues one ticket per corp (and one per
 * agent configuration) and the page URL is signed with it as the JS-SDK expects: hex SHA1 of
 * "jsapi_ticket=T&noncestr=N&timestamp=S&url=U". */
@Component
public class WechatCropJsApiTicketStandIn implements IWechatCropJsApiTicket {

    private final WechatHost host;
    private final Map<String, String> tickets = new ConcurrentHashMap<>();

    public WechatCropJsApiTicketStandIn(WechatHost host) {
        this.host = host;
    }

    @Override
    public JsApiTicketSign createJsApiTicketSign(String url, String corpId, String accessToken, boolean agent) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new WegoException("access_token missing", 41001);
        }
        String ticket = tickets.computeIfAbsent(corpId + (agent ? "|agent" : "|corp"), k -> host.newId("tkt"));
        JsApiTicketSign sign = new JsApiTicketSign();
        sign.setAppId(corpId);
        sign.setUrl(url);
        sign.setNonceStr(UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        sign.setTimestamp(System.currentTimeMillis() / 1000);
        sign.setSignature(DigestUtils.sha1Hex("jsapi_ticket=" + ticket + "&noncestr=" + sign.getNonceStr()
                + "&timestamp=" + sign.getTimestamp() + "&url=" + url));
        return sign;
    }

    /**
     * The ticket the host issued for the corp (agent: for the agent configuration), or null.
     */
    public String ticket(String corpId, boolean agent) {
        return tickets.get(corpId + (agent ? "|agent" : "|corp"));
    }
}
