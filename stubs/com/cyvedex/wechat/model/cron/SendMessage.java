package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class SendMessage {
    private Text text;
    private Image image;
    private Link link;
    private Miniprogram miniprogram;

    @Data
    public static class Text {
        private String content;
    }

    @Data
    public static class Image {
        private String mediaId;
        private String picUrl;
    }

    @Data
    public static class Link {
        private String title;
        private String picUrl;
        private String desc;
        private String url;
    }

    @Data
    public static class Miniprogram {
        private String title;
        private String picMediaId;
        private String appId;
        private String page;
    }
}
