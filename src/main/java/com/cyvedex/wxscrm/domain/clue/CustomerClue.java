/*
 * Holds one customer clue for table scrm_customer_clue, adding its own fields to those of
 * BaseDomain: transfer and follow state, the linked customer ids, the identity of the person
 * behind the clue, and the source the clue came from. Every field is a plain getter/setter pair
 * with no checks, so any value, null included, is stored as given. CustomerClueSourceAction's
 * constructor reads this clue's id and createByUserId to stamp each action it builds.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

@Table(name ="scrm_customer_clue")
public class CustomerClue extends BaseDomain{
    /**
     * The same value is used by CustomerClueInvitedByUser and CustomerClueMaterialData;
     * serialization compares it only within one class, so the repeat does not tie those classes
     * together.
     */
    private static final long serialVersionUID = -5745006325634555737L;

    private String transferStatus; // 是否转为客户，关联customerId
    private String followStatus;
    private String createByUserId; // 首次创建客户线索的userId
    private String customerId;
    private String wxCustomerId; // 线索转客户的热点数据
    private Date transferTime; // 线索转客户时间
    /**
     * customerIdentityId and customerIdentityType are kept as two independent strings; nothing
     * here checks that the type matches the id.
     */
    private String customerIdentityId;
    private String customerIdentityType;
    /**
     * Id, type and name of the clue's source are stored side by side as separate strings; setting
     * one leaves the other two unchanged.
     */
    private String customerClueSourceId;
    private String customerClueSourceType;
    private String customerClueSourceName;
    
    // ************* getter *************
	public String getTransferStatus() {
		return transferStatus;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public String getCreateByUserId() {
		return createByUserId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getWxCustomerId() {
		return wxCustomerId;
	}

	public Date getTransferTime() {
		return transferTime;
	}

	public String getCustomerIdentityId() {
		return customerIdentityId;
	}

	public String getCustomerIdentityType() {
		return customerIdentityType;
	}

	public String getCustomerClueSourceId() {
		return customerClueSourceId;
	}

	public String getCustomerClueSourceType() {
		return customerClueSourceType;
	}

	public String getCustomerClueSourceName() {
		return customerClueSourceName;
	}
	
	// ************* setter *************
	public void setTransferStatus(String transferStatus) {
		this.transferStatus = transferStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public void setCreateByUserId(String createByUserId) {
		this.createByUserId = createByUserId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setWxCustomerId(String wxCustomerId) {
		this.wxCustomerId = wxCustomerId;
	}

	public void setTransferTime(Date transferTime) {
		this.transferTime = transferTime;
	}

	public void setCustomerIdentityId(String customerIdentityId) {
		this.customerIdentityId = customerIdentityId;
	}

	public void setCustomerIdentityType(String customerIdentityType) {
		this.customerIdentityType = customerIdentityType;
	}

	public void setCustomerClueSourceId(String customerClueSourceId) {
		this.customerClueSourceId = customerClueSourceId;
	}

	public void setCustomerClueSourceType(String customerClueSourceType) {
		this.customerClueSourceType = customerClueSourceType;
	}

	public void setCustomerClueSourceName(String customerClueSourceName) {
		this.customerClueSourceName = customerClueSourceName;
	}
	
    
    
    
}
