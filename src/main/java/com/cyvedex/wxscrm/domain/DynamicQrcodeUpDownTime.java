/*
 * Stores a working-hours window for one staff user under a live-code rule in
 * scrm_dynamic_qrcode_up_down_time, keyed by its own @Id string rather than BaseDomain fields.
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
import java.util.List;

/**
 * 上下班时间
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_dynamic_qrcode_up_down_time")
public class DynamicQrcodeUpDownTime implements Serializable {

    private static final long serialVersionUID = -5025261542311817470L;

    @Id
    private String id;

    private String dynamicQrcodeId;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 星期几 (1-7) 以逗号分隔
     */
    private String weekDay;

    /**
     * upTime and downTime are plain strings, so their format is set by whatever writes them and is
     * not checked here.
     */
    private String upTime;

    private String downTime;

    private Integer timeType;
    
    private Integer sequence;
    
    @Transient
    private List<String> upUserIdList;
    
    @Transient
    private List<String> downUserIdList;
}
