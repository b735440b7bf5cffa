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
public class MiniProgram {
    @JSONField(name = "appid")
    private String appId;
    @JSONField(name = "pagepath")
    private String pagePath;
    private String title;
}
