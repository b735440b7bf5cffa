/*
 * Stores one value that a customer holds for a customer profile field, mapped to the
 * scrm_customer_belong_external_profile table. Rows are told apart by id and link customerId to
 * externalProfileId. Each row carries both a display name and a raw value, plus an Integer
 * sequence for ordering. Lombok generates the accessors and toString, and Jackson leaves null
 * fields out of the JSON it writes.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 客户拥有的特征字段值
 * 可输入特征字段：Classify = 1且Immutable = 0
 * 可设置特征字段：Classify = 1且Immutable = 1
 * Value值根据特征字段表的Type进行值解析
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_belong_external_profile")
public class CustomerBelongExternalProfile implements Serializable{
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8169839204585688698L;
    /**
     * id
     */
    @Id
    private String id;
    /**
     * 商家id
     */
    
    private String appId;
    /**
     * 创建时间
     */
    
    private Date createTime;
    /**
     * 值名称（文本：内容，单选多选：选项名称，附件/图片：链接）
     */
    
    private String name;
    /**
     * 值（文本：内容，单选多选：选项值，附件/图片：链接）
     */
    
    private String value;
    /**
     * 排序
     */
    
    private Integer sequence;
    /**
     * 客户ID
     */
    
    private String customerId;
    /**
     * 客户特征字段ID
     */
    
    private String externalProfileId;
}
