/*
 * Extends Material with the id of the live-code rule it belongs to and a sequence value, stored in
 * scrm_dynamic_qrcode_material.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 活码侧边栏素材
 *
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_dynamic_qrcode_material")
public class DynamicQrcodeMaterial extends Material {

    private static final long serialVersionUID = 456424948660151410L;

    private String dynamicQrcodeId;

    private Integer sequence;

    @Transient
    private Boolean isRadar;

    @Transient
    private String radarId;

    @Transient
    private Boolean isDisplay;

    @Transient
    private String groupId;
    
    @Transient
    private String searchWordId;
    
    @Transient
    private String message;
    
    @Transient
    private String chatType;
    
    @Transient
    private Integer sendWelcomeType;
    
    @Transient
    private String mark;
}
