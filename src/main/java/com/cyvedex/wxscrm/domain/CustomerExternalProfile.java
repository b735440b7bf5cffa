/*
 * Defines one customer profile field in scrm_customer_external_profile and also carries one
 * customer's data for it: value, customerId and isChecked are marked @Transient. The type field
 * holds its code as a String, so comparisons must use string values, not numbers.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * isChecked starts as false rather than null. Under the NON_NULL rule it still appears in JSON
 * unless it is set to null, while an unset value or customerId is left out.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_external_profile")
public class CustomerExternalProfile extends BaseDomain {
    private static final long serialVersionUID = 8169839204585688698L;
    /**
     * 特征字段
     */
    private String name;
    /**
     * 分类（1：业务机会，2：联系人，3：自定义）
     */
    private Integer classify;
    /**
     * 10：数字，20：文本，30：附件，40：图片，50：单选，60：多选，70：下拉框
     */
    private String type;
    /**
     * 是否启用
     */
    private Boolean isEnabled;
    /**
     * 排序
     */
    private Integer sequence;
    /**
     * 是否不可变单个客户拥有多个特征值
     */
    private Boolean isImmutable;
    /**
     * 默认特征值ID
     */
    private String defaultProfileId;
    /**
     * 特征值名称
     */
    private String optionName;
    /**
     * 特征值值
     */
    @Transient
    private String value;
    /**
     * 客户ID
     */
    @Transient
    private String customerId;
    /**
     * 是否被选中（单选多选）
     */
    @Transient
    private Boolean isChecked = false;
}
