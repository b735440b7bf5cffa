package com.cyvedex.wechat.model.jsapiticket;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class JsApiTicketSign {
    private String appId;
    private Integer agentId;
    private long timestamp;
    private String nonceStr;
    private String signature;
    private String url;
}
