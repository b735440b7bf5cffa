/*
 * Links a userId to a relationId with an Integer type code, and adds userName and deptName marked
 * @Transient. Accessors store and return values unchecked, and toString prints all five fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;

/**
 * 回收规则用户关联表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_recovery_rule_user")
public class RecoveryRuleUser implements Serializable {
	private static final long serialVersionUID = 989959318822877217L;
	
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 关联id
	 */
	private String relationId;
	/**
	 * 类型：1-部门 2-员工 3-员工组
	 */
	private Integer type;

	@Transient
	private String userName;
	@Transient
	private String deptName;

	public String getUserId() {
		return userId;
	}

	public String getRelationId() {
		return relationId;
	}

	/**
	 * Unlike RecoveryRuleRelation and RecoveryRule, the type code here is an Integer, so it
	 * compares with 1, 2 or 3, and it is null when unset.
	 */
	public Integer getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	/**
	 * For example, this prints RecoveryRuleUser(userId=u1, relationId=null, type=2, userName=null,
	 * deptName=null) when only userId and type are set.
	 */
	public String toString() {
		return "RecoveryRuleUser(userId=" + this.getUserId() + ", relationId=" + this.getRelationId() + ", type=" + this.getType() + ", userName=" + this.getUserName() + ", deptName=" + this.getDeptName() + ")";
	}
	

	
}
