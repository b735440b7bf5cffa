package com.cyvedex.wechat.conversion.token;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.model.AccessToken;

/* Stand-in for the WeChat Work SDK's token conversion: an AccessToken from a host reply carrying
 * access_token and expires_in. */
public class AccessTokenConversionService {

    private AccessTokenConversionService() {
    }

    public static AccessToken fromJSONObject(JSONObject obj) {
        if (obj == null || !obj.containsKey("access_token")) {
            return null;
        }
        AccessToken token = new AccessToken();
        token.setAccessToken(obj.getString("access_token"));
        token.setExpiresIn(obj.getIntValue("expires_in"));
        return token;
    }
}
