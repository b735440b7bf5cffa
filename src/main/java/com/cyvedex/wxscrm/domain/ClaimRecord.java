/*
 * Records a claim of a pool customer by a user in scrm_claim_record, holding the pool customer id,
 * the user id and the claim time; the id and shared fields come from BaseDomain.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_claim_record")
public class ClaimRecord extends BaseDomain {
	
	private static final long serialVersionUID = 6188284130867749551L;
	
	private String poolCustomerId;
	private String cropUserId;
	/**
	 * The claim time is kept as a String, so its format is whatever callers write; nothing here
	 * parses or checks it.
	 */
	private String claimTime;
	
	public String getPoolCustomerId() {
		return poolCustomerId;
	}
	public String getCropUserId() {
		return cropUserId;
	}
	public String getClaimTime() {
		return claimTime;
	}
	public void setPoolCustomerId(String poolCustomerId) {
		this.poolCustomerId = poolCustomerId;
	}
	public void setCropUserId(String cropUserId) {
		this.cropUserId = cropUserId;
	}
	public void setClaimTime(String claimTime) {
		this.claimTime = claimTime;
	}
	@Override
	public String toString() {
		return "ClaimRecord(poolCustomerId=" + this.getPoolCustomerId() + ", cropUserId=" + this.getCropUserId() + ", claimTime=" + this.getClaimTime() + ")";
	}
}
