/*
 * Records that a user invited a given clue within one app. The three-argument constructor gives
 * each record a new id from SequenceUtil.createUuid() and the current time as updateTime, so two
 * calls with the same user, clue and app yield two distinct records. The no-argument constructor
 * leaves all fields null. It has the same shape as CustomerClueAddByUser plus an appId.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.util.SequenceUtil;

import java.io.Serializable;
import java.util.Date;

@Table(name="scrm_customer_clue_invited_by_user")
public class CustomerClueInvitedByUser implements Serializable{
    /**
     * Same value as in CustomerClue and CustomerClueMaterialData; each class's serialized form is
     * checked on its own, so the match has no effect.
     */
    private static final long serialVersionUID = -5745006325634555737L;
    @Id
    private String id;
    
    private String userId;
    
    private String customerClueId;
    
    private Date updateTime;
    
    private String appId;
    
    public CustomerClueInvitedByUser() {
    	
    }
    
    public CustomerClueInvitedByUser(String userId, String customerClueId, String appId) {
    		this.updateTime = new Date();
		this.id = SequenceUtil.createUuid();
		this.userId = userId;
		this.customerClueId = customerClueId;
		this.appId = appId;
    }

	// ********************** getter **********************
	
    public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getCustomerClueId() {
		return customerClueId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getAppId() {
		return appId;
	}

	// ********************** setter **********************
	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCustomerClueId(String customerClueId) {
		this.customerClueId = customerClueId;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
