package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CropCustomerTagResponse {
    private String groupId;
    private String groupName;
    private Long createTime;
    private Long order;
    private List<Tag> tagList = new ArrayList<>();

    @Data
    public static class Tag {
        private String id;
        private String name;
        private Long createTime;
        private Long order;
    }
}
