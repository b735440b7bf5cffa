/*
 * Records one customer addition as a row of scrm_customer_add_new_record, keyed by a string id
 * marked @Id, with Lombok accessors and Jackson skipping null fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 客户新增记录
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_customer_add_new_record")
public class CustomerAddNewRecord {
    @Id
    private String id;
    private String customerId;
    private String externalUserId;
    private String userId;
    private String day; // 日期
    private String appId;
    private String activityId; // 活码活动id
    /**
     * Boxed Boolean, so null is a third state separate from false.
     */
    private Boolean isNew; // 是否是新增的
}
