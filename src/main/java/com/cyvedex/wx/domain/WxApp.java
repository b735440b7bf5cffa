/*
 * Entity for the wx_app table, holding an app id and secret, names, logo and QR code URLs, numeric
 * service, verify and status codes, a refresh token and an org id. Lombok's @Getter and @Setter
 * generate the accessors.
 */
package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "wx_app")
public class WxApp extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String wxAppId;
    private String wxAppSecret;
    private String name;
    private String customerName;
    private String logoUrl;
    private String qrcodeUrl;
    private Integer serviceType;
    private Integer verifyType;
    private Integer status;
    private String purpose;
    private String authorizerRefreshToken;
    private String orgId;
}
