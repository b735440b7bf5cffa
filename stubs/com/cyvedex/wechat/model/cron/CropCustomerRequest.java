package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.List;

import lombok.Data;

@Data
public class CropCustomerRequest {
    private String userId;
    private String externalUserId;
    private String remark;
    private String description;
    private String company;
    private List<String> mobileList;
}
