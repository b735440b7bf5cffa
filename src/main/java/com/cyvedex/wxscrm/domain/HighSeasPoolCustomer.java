/*
 * Represents one customer in the high-seas pool, built on BaseDomain and mapped to its own table.
 * It stores the CRM customer id, the owning employee's id, contact details, type, status, source,
 * recycle time and rule information. The @Transient fields add display data, such as the last
 * claim time, the claiming employee and claim status, the external contact id, tag names and
 * behavior tag objects. Every field is an unchecked bean property, null fields are omitted from
 * JSON, and toString prints only the fields declared here.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_high_seas_pool_customer")
public class HighSeasPoolCustomer extends BaseDomain {
	
	/**
	 * Fixed serialization version. Changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5404076260368717438L;
	
	private String customerId;//'CRM客户id',
	/**
	 * Stored column holding the owning employee's id. The nickname for display sits in the
	 * transient handoverUser.
	 */
	private String handoverUserId; //所属员工id
	private String name;//'客户名',
	private String mobile;//'客户电话',
	private String type;//'客户类型',
	/**
	 * A String here, while source and the status fields of the invitation classes are Integers, so
	 * values cannot move between them without conversion.
	 */
	private String status;//'客户状态',
	/**
	 * Integer code, boxed so that an unknown source stays null.
	 */
	private Integer source;//'来源',
	private Date recycleTime;//'回收时间',
	/**
	 * Stored as a single string. Nothing in this class parses its layout.
	 */
	private String ruleInfo;//'规则信息',
	private String remarks;//'客户标记',
	private String description;//'描述',
	private String email;//'客户邮箱',
	private String corpFullName;//'客户公司',

	@Transient
	private Date lastClaimTime;//最后一次认领时间
	@Transient
	private String handoverUser; //所属员工昵称
	@Transient
	private String claimUser; //认领人
	@Transient
	private String claimStatus; //认领状态
	@Transient
	private String sourceInfo; //审批信息
	@Transient
	private String wxCustomerId; //外部联系人id
	/**
	 * Two name lists and one object list. The setters store the caller's list, not a copy, so
	 * later changes to it show up here.
	 */
	@Transient
	private List<String> cropTagName;//corp的标签名称
	@Transient
	private List<String> behaviorTagName;//行为标签名称
	/**
	 * Holds BehaviorTag objects, while behaviorTagName holds only names. Nothing in this class
	 * keeps the two lists in step.
	 */
	@Transient
	private List<BehaviorTag> behaviorTagList;//'行为标签列表',

	public String getCustomerId() {
		return customerId;
	}

	public String getHandoverUserId() {
		return handoverUserId;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public Integer getSource() {
		return source;
	}

	public Date getRecycleTime() {
		return recycleTime;
	}

	public String getRuleInfo() {
		return ruleInfo;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getCorpFullName() {
		return corpFullName;
	}

	public Date getLastClaimTime() {
		return lastClaimTime;
	}

	public String getHandoverUser() {
		return handoverUser;
	}

	public String getClaimUser() {
		return claimUser;
	}

	public String getClaimStatus() {
		return claimStatus;
	}

	public String getSourceInfo() {
		return sourceInfo;
	}

	public String getWxCustomerId() {
		return wxCustomerId;
	}

	public List<String> getCropTagName() {
		return cropTagName;
	}

	public List<String> getBehaviorTagName() {
		return behaviorTagName;
	}

	public List<BehaviorTag> getBehaviorTagList() {
		return behaviorTagList;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setHandoverUserId(String handoverUserId) {
		this.handoverUserId = handoverUserId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public void setRecycleTime(Date recycleTime) {
		this.recycleTime = recycleTime;
	}

	public void setRuleInfo(String ruleInfo) {
		this.ruleInfo = ruleInfo;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCorpFullName(String corpFullName) {
		this.corpFullName = corpFullName;
	}

	public void setLastClaimTime(Date lastClaimTime) {
		this.lastClaimTime = lastClaimTime;
	}

	public void setHandoverUser(String handoverUser) {
		this.handoverUser = handoverUser;
	}

	public void setClaimUser(String claimUser) {
		this.claimUser = claimUser;
	}

	public void setClaimStatus(String claimStatus) {
		this.claimStatus = claimStatus;
	}

	public void setSourceInfo(String sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	public void setWxCustomerId(String wxCustomerId) {
		this.wxCustomerId = wxCustomerId;
	}

	public void setCropTagName(List<String> cropTagName) {
		this.cropTagName = cropTagName;
	}

	public void setBehaviorTagName(List<String> behaviorTagName) {
		this.behaviorTagName = behaviorTagName;
	}

	public void setBehaviorTagList(List<BehaviorTag> behaviorTagList) {
		this.behaviorTagList = behaviorTagList;
	}

	@Override
	public String toString() {
		// Omits everything inherited from BaseDomain, since it never calls super.toString(), and
		// prints each list through its own toString.
		return "HighSeasPoolCustomer(customerId=" + this.getCustomerId() + ", handoverUserId=" + this.getHandoverUserId() + ", name=" + this.getName() + ", mobile=" + this.getMobile() + ", type=" + this.getType() + ", status=" + this.getStatus() + ", source=" + this.getSource() + ", recycleTime=" + this.getRecycleTime() + ", ruleInfo=" + this.getRuleInfo() + ", remarks=" + this.getRemarks() + ", description=" + this.getDescription() + ", email=" + this.getEmail() + ", corpFullName=" + this.getCorpFullName() + ", lastClaimTime=" + this.getLastClaimTime() + ", handoverUser=" + this.getHandoverUser() + ", claimUser=" + this.getClaimUser() + ", claimStatus=" + this.getClaimStatus() + ", sourceInfo=" + this.getSourceInfo() + ", wxCustomerId=" + this.getWxCustomerId() + ", cropTagName=" + this.getCropTagName() + ", behaviorTagName=" + this.getBehaviorTagName() + ", behaviorTagList=" + this.getBehaviorTagList() + ")";
	}
}
