/*
 * Holds one live-code rule as a row of scrm_dynamic_qrcode, with its id and common fields
 * inherited from BaseDomain. Lombok generates the getters, setters and toString, and Jackson
 * leaves null fields out of JSON. The fields flagged @Transient for the mapper carry the rule's
 * linked staff, tags, materials, behaviour tags and shift times, along with a customer count.
 * getDynamicQrcodeId lets code written against HasDynamicQrcodeId read the rule's own id.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wxscrm.model.interfaces.HasDynamicQrcodeId;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 活码规则
 *
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_dynamic_qrcode")
public class DynamicQrcode extends BaseDomain implements HasDynamicQrcodeId {

    private static final long serialVersionUID = 1270548461235735698L;
    
    private String name;

    private String message;

    /**
     * 渠道专属id
     */
    private String channel;
    
    private String corporate;

    /**
     * 聊天模式
     * 0：多聊 1：单聊
     */
    private Integer mode;

    /**
     * 活码类型，二维码或小程序码
     */
    private Integer type;

    /**
     * 是否审核
     */
    private Boolean isVerify;

    /**
     * 功能配置id
     */
    private String configId;

    /**
     * 外部二维码state
     */
    private String state;

    /**
     * 外部二维码id
     */
    private String stateId;

    private String qrcodeUrl;

    private Boolean isEnabled;

    private String customizedLogo;

    private Integer sendWelcomeType;
    
    private String storeId;
    
    private String customerWorkType;
    
    private String alternateUserId;

    /**
     * Satisfies the HasDynamicQrcodeId contract by returning the BaseDomain id, so the rule
     * reports its own key under the same name that child records such as DynamicQrcodeUser use for
     * their link field.
     */
    @Override
    public String getDynamicQrcodeId() {
        return this.getId();
    }

    @Transient
    private List<DynamicQrcodeUser> userList;
    
    @Transient
    private List<DynamicQrcodeTag> tagList;
    
    @Transient
    private List<DynamicQrcodeMaterial> materialList;
    
    @Transient
    private List<BehaviorTag> behaviorTagList;
    
    @Transient
    private List<DynamicQrcodeUpDownTime> upDownTimeList;
    
    @Transient
    private Integer customerQuantity;
}
