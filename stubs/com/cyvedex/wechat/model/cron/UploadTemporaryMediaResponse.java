package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class UploadTemporaryMediaResponse {
    private String type;
    private String mediaId;
    private Long createdAt;
}
