package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.List;

import lombok.Data;

@Data
public class CropCustomerTagEditRequest {
    private String accessToken;
    private String userId;
    private String externalUserId;
    private List<String> addList;
    private List<String> removeList;
}
