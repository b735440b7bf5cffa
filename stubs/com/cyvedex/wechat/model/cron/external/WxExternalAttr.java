package com.cyvedex.wechat.model.cron.external;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import com.alibaba.fastjson.annotation.JSONField;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WxExternalAttr {
    private Integer type;
    private String name;
    private Text text;
    private Web web;
    @JSONField(name = "miniprogram")
    private MiniProgram miniProgram;
}
