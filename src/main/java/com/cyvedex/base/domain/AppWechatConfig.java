package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * The WeChat account shown for an app; its id is the app's id.
 */
@Getter
@Setter
@Table(name = "app_wechat_config")
public class AppWechatConfig extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String wxName;
    private String wechatSubscribeQrcode;
}
