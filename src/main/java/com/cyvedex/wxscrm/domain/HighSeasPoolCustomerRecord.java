/*
 * Maps one row of the scrm_high_seas_pool_customer_record table, holding a customer event with the
 * users involved, the action and its time. Lombok supplies the accessors and toString, and Jackson
 * leaves null fields out of the JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_high_seas_pool_customer_record")
@Getter
@Setter
@ToString
public class HighSeasPoolCustomerRecord implements Serializable{
	private static final long serialVersionUID = -4204563001829336974L;
	@Id
	private String id;
	private String customerId;
	private String handoverUserId;
	private String aimsUserId;
	private String externalUserId;
	private Date createTime;
	private String action;
	
	
}
