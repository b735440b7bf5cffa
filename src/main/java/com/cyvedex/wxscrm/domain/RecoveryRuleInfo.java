/*
 * Holds one lifecycle entry of a recovery rule: a relationId, a lifeCycleId, a days count, a
 * beforeRemindDays count and a sortNum, with cycleName marked @Transient. Values are stored
 * unchecked, so nothing here requires beforeRemindDays to be smaller than days or sortNum to be
 * unique. toString prints all six fields through the getters.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_recovery_rule_info")
public class RecoveryRuleInfo extends BaseDomain {
	private static final long serialVersionUID = -1905402706198238343L;
	
	private String relationId;
	private String lifeCycleId;
	private Integer days;
	private Integer beforeRemindDays;
	private Integer sortNum;
	
	
	@Transient
	private String cycleName;

	public String getRelationId() {
		return relationId;
	}

	public String getLifeCycleId() {
		return lifeCycleId;
	}

	public Integer getDays() {
		return days;
	}

	public Integer getBeforeRemindDays() {
		return beforeRemindDays;
	}


	/**
	 * This is an Integer, so it is null when unset; sorting by it with a plain comparator would
	 * unbox the null and throw.
	 */
	public Integer getSortNum() {
		return sortNum;
	}

	public String getCycleName() {
		return cycleName;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public void setLifeCycleId(String lifeCycleId) {
		this.lifeCycleId = lifeCycleId;
	}

	public void setDays(Integer days) {
		this.days = days;
	}


	public void setBeforeRemindDays(Integer beforeRemindDays) {
		this.beforeRemindDays = beforeRemindDays;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

	public void setCycleName(String cycleName) {
		this.cycleName = cycleName;
	}

	public String toString() {
		return "RecoveryRuleInfo(relationId=" + this.getRelationId() + ", lifeCycleId=" + this.getLifeCycleId() + ", days=" + this.getDays() + ", beforeRemindDays=" + this.getBeforeRemindDays() + ", sortNum=" + this.getSortNum() + ", cycleName=" + this.getCycleName() + ")";
	}
	
}
