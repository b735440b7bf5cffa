package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.List;

import lombok.Data;

@Data
public class CropCustomerContactWayResponse {
    private String configId;
    private Integer type;
    private Integer scene;
    private String state;
    private List<String> user;
    private String qrCode;
}
