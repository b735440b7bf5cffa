package com.cyvedex.wechat.model.cron.external;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class WxExternalProfile {
    @JSONField(name = "external_attr")
    private List<WxExternalAttr> externalAttrs = new ArrayList<>();
}
