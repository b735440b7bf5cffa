package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class CropUserExternalAttrResponse {
    private Integer type;
    private String name;
    private String value;
}
