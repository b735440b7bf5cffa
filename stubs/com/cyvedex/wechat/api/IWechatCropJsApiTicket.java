package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.jsapiticket.JsApiTicketSign;

/* Stand-in for the WeChat Work SDK's JS-API ticket API: a ticket of the corp (or of the agent when agent is
 * true) and the signature of a page URL with it. */
public interface IWechatCropJsApiTicket {

    JsApiTicketSign createJsApiTicketSign(String url, String corpId, String accessToken, boolean agent);
}
