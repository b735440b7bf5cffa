/*
 * Maps one row of the scrm_interact_radar table: a radar entry with its link or file details, its
 * notice and tag flags, and a material id. The @Transient fields at the end carry values that
 * travel with the object alongside the stored columns, including its behavior tags and
 * InteractRadarItem visits.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_interact_radar")
@Getter
@Setter
@ToString
public class InteractRadar extends BaseDomain{
	private static final long serialVersionUID = 7335174547214714266L;
	private String type;
	private String title;
	private String link;
	private String linkTitle;
	private String linkAbstract;
	private String linkCover;
	
	private String fileUrl;
	private String fileName;
	private String fileDescribe;
	//创建人id
	private String createBy;
	/**
	 * These are Boolean wrappers, so each flag can be null and is then left out of the JSON.
	 */
	private Boolean isBehaviorNotice;
	private Boolean isActionNotice;
	private Boolean isBehaviorTag;
	private String materialId;
	
	@Transient
	private String userId;
	@Transient
	private String openId;
	@Transient
	private String unionId;
	@Transient
	private String customerId;
	@Transient
	private String channel;
	@Transient
	private String redirectUrl;
	@Transient
	private Long useQuantity;
	@Transient
	private List<BehaviorTag> behaviorTagList;
	@Transient
	private List<InteractRadarItem> interactRadarItemList;
}
