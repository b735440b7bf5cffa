package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class SendGroupChatMessageRequest {
    private String chatId;
    private String msgtype;
    private Integer safe;
    private Text text;

    @Data
    public static class Text {
        private String content;
    }
}
