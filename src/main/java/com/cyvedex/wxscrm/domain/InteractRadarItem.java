/*
 * Maps one row of the scrm_interact_radar_item table, one record per visit, linked to its radar
 * entry by interactRadarId. The @Transient fields hold names and avatars for the customer, the
 * user and the fan, which are shown with the visit but not stored in this table.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_interact_radar_item")
@Getter
@Setter
@ToString
public class InteractRadarItem extends BaseDomain{
	private static final long serialVersionUID = 7335174547214714266L;
	private String interactRadarId;
	private String openId;
	private String customerId;
	private String userId;
	private Date visitTime;
	private String channel;
	//0:访客，1：客户
	private Integer visitorType;

	@Transient
	private String customerName;
	@Transient
	private String customerAvatar;
	@Transient
	private String userName;
	@Transient
	private String wxCustomerId;
	@Transient
	private String fansName;
	@Transient
	private String fansAvatar;
}
