/*
 * Holds one follow-up entry for a clue, on top of BaseDomain's fields: which clue, who acted, the
 * text written and a synchronize status string.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name="scrm_customer_clue_follow")
public class CustomerClueFollow extends BaseDomain {
	private static final long serialVersionUID = -7304686965992321397L;

	private String customerClueId;
	
	private String operator;
	
	private String content;
	
	/**
	 * Kept as a plain string; CustomerClueSourceAction fills its matching field from
	 * CustomerClueFollowSynchronizeStatus values, and nothing here limits which value is stored.
	 */
	private String synchronizeStatus;

	// *************** getter ***************
	public String getCustomerClueId() {
		return customerClueId;
	}

	public String getOperator() {
		return operator;
	}

	public String getContent() {
		return content;
	}

	public String getSynchronizeStatus() {
		return synchronizeStatus;
	}

	public void setCustomerClueId(String customerClueId) {
		this.customerClueId = customerClueId;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSynchronizeStatus(String synchronizeStatus) {
		this.synchronizeStatus = synchronizeStatus;
	}
	
	
}
