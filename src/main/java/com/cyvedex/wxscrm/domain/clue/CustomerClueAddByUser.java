/*
 * Records a link between a user and a clue they added. The two-argument constructor stamps the
 * record with a new id from SequenceUtil.createUuid() and the current time, so each call yields a
 * distinct record even for the same user and clue. The no-argument constructor leaves every field
 * null for the caller or mapper to fill.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.util.SequenceUtil;

import java.io.Serializable;
import java.util.Date;

@Table(name ="scrm_customer_clue_add_by_user")
public class CustomerClueAddByUser implements Serializable {
    private static final long serialVersionUID = -778032632555508201L;
    @Id
    private String id;

    private String userId;
    
    private String customerClueId;

    private Date updateTime;
    
    public CustomerClueAddByUser() {
    	
    }
    
    public CustomerClueAddByUser(String userId, String customerClueId) {
    		// updateTime is set only here at construction; the setters do not refresh it.
    		this.updateTime = new Date();
    		this.id = SequenceUtil.createUuid();
    		this.userId = userId;
    		this.customerClueId = customerClueId;
    }

    // ****************** getter ******************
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

	// ****************** setter ******************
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
    
    
}
