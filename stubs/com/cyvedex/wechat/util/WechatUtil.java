package com.cyvedex.wechat.util;

import com.alibaba.fastjson.JSONObject;

/* Stand-in for the WeChat Work SDK's reply helper. */
public class WechatUtil {

    private WechatUtil() {
    }

    /**
     * True when there is no reply or its errcode is present and not 0.
     */
    public static boolean isFail(JSONObject reply) {
        if (reply == null) {
            return true;
        }
        Integer errcode = reply.getInteger("errcode");
        return errcode != null && errcode != 0;
    }
}
