/*
 * Entity for the crop_app table, holding a corp id, app name and agent id, two secrets, signature
 * token and key, privilege text and logo URLs. Lombok's @Getter and @Setter generate the
 * accessors.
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
@Table(name = "crop_app")
public class CropApp extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropId;
    private String name;
    private Integer agentId;
    private String secret;
    private String customerSecret;
    private String mark;
    private String privilege;
    private String roundLogoUrl;
    private String squareLogoUrl;
    private String signatureToken;
    private String signatureKey;
    @Transient
    private String accessToken;
}
