package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SendMessageTemplateResponse {
    private boolean success;
    private String messageId;
    private List<String> failList = new ArrayList<>();
    private String errorMessage;
}
