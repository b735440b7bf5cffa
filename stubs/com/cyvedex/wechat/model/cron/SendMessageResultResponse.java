package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class SendMessageResultResponse {
    private String externalUserId;
    private String chatId;
    private String userId;
    private Integer status;
    private Long sendTime;
}
