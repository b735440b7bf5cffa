/*
 * Pairs a userId with a customerId and nothing else, through plain accessors with no checks.
 * toString prints both; for example, it gives RecoveryDelay(userId=u1, customerId=null) when only
 * the user is set.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_recovery_delay")
public class RecoveryDelay implements Serializable {
	/**
	 * Fixed serialization version. Altering it breaks deserializing older instances.
	 */
	private static final long serialVersionUID = -8793877429001480166L;
	
	private String userId;
	private String customerId;
	
	public String getUserId() {
		return userId;
	}

	public String getCustomerId() {
		return customerId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String toString() {
		return "RecoveryDelay(userId=" + this.getUserId() + ", customerId=" + this.getCustomerId() + ")";
	}
	

	
}
