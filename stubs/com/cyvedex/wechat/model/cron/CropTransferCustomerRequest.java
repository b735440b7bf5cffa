package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import lombok.Data;

@Data
public class CropTransferCustomerRequest {
    private String accessToken;
    private String handoverUserid;
    private String takeoverUserid;
    private String externalUserid;
}
