/*
 * Maps a row of scrm_customer_belong_behavior_tag that links a customer to a behavior tag with a
 * score and a quantity. It also carries three transient fields outside the table mapping.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_customer_belong_behavior_tag")
public class CustomerBelongBehaviorTag implements Serializable {
	private static final long serialVersionUID = 7335174547214714266L;

	@Id
    private String id;
    private String customerId;
    private String behaviorTagId;
	private Long score;
	private Long quantity;
	private String appId;
	private Date createTime;
	/**
	 * These transient fields are not columns of this table. scrmCustomerId, businessId and
	 * businessScore stay null unless a caller sets them.
	 */
	@Transient
	private String scrmCustomerId;
	@Transient
	private String businessId;
	@Transient
	private Long businessScore;
}
