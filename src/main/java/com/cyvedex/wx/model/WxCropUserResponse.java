package com.cyvedex.wx.model;

import com.cyvedex.wechat.model.cron.external.WxExternalProfile;
import lombok.Getter;
import lombok.Setter;

/** A member's WeChat Work profile to write back (user/update): the userid and the external profile. */
@Getter
@Setter
public class WxCropUserResponse {
    private String userId;
    private WxExternalProfile wxExternalProfile;
}
