/*
 * Links one tag id to a live-code rule as a row of scrm_dynamic_qrcode_tag, keyed by its own @Id
 * string instead of inheriting BaseDomain. The tag name rides along flagged @Transient, while
 * Lombok and Jackson's NON_NULL shape its accessors and JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 标签
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_dynamic_qrcode_tag")
public class DynamicQrcodeTag implements Serializable {

    private static final long serialVersionUID = -5025261542311817470L;

    @Id
    private String id;

    private String dynamicQrcodeId;
    
    private String tagId;
    
    private Integer sequence;

    /**
     * 标签名称
     */
    @Transient
    private String tagName;
}
