/*
 * Response object for one customer in a customer list, carrying ids, contact details, status,
 * follow-up days and several timestamps.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * NON_NULL hides null fields, but createAt is a primitive long, so it is always written and shows
 * 0 when never set.
 */
@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
public class MyCustomerResponse implements Serializable {
	private static final long serialVersionUID = -3100534918326941608L;
	// 资源池客户id
	private String poolCustomerId;
	private String customerAvatar;
	// 客户编号
	private String customerId;
	// 客户名称
	private String custName;
	// 手机号码
	private String mobile;
	// 客户状态
	private String status;
	// 外部联系人id
	private String externalUserId;
	// 跟进天数
	private Integer days;
	// 添加时间
	private long createAt;
	
	private Date addTime;
	
	private Date updateTime;
	private Date claimTime;

}
