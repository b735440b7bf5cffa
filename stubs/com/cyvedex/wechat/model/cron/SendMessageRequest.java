package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class SendMessageRequest {
    private String toUser;
    private Integer agentId;
    private Integer safe;
    private String msgType;
    private Text text;

    @Data
    public static class Text {
        private String content;
    }
}
