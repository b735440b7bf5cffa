/*
 * Maps a row of scrm_customer_belong_behavior_tag_item to BaseDomain's shared fields plus
 * customer, behavior tag and business ids and a score, with Lombok accessors and Jackson skipping
 * null fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_customer_belong_behavior_tag_item")
public class CustomerBelongBehaviorTagItem extends BaseDomain {
    private static final long serialVersionUID = 7335174547214714266L;
    private String customerId;
    private String behaviorTagId;
    /**
     * 业务id
     */
    private String businessId;

	/**
	 * 业务表的唯一主键id
	 */
	private String everyId;
    private Long score;
	/**
	 * Holds a plain string id. Nothing in this class ties score to the score on any other row.
	 */
	private String customerBelongBehaviorTagId;
}
