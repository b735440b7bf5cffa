package com.cyvedex.wechat.model.cron;

/* Stand-in for the WeChat Work (host platform) SDK model of the same name; plain JavaBean. */
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CropUserResponse {
    private String userId;
    private String name;
    private List<CropUserExternalAttrResponse> userAttrList = new ArrayList<>();
}
