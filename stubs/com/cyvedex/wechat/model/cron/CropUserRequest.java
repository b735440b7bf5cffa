package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import com.cyvedex.wechat.model.cron.external.WxExternalProfile;

import lombok.Data;

@Data
public class CropUserRequest {
    private String userId;
    private WxExternalProfile wxExternalProfile;
}
