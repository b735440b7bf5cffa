package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.List;

import lombok.Data;

@Data
public class CropCustomerGroupChatRequest {
    private String chatId;
    private String name;
    private String owner;
    private List<String> userList;
}
