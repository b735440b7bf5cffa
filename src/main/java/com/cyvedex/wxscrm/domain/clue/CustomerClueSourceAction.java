/*
 * Records one action on a clue through a given source, tagged with a caller-supplied type string
 * and carrying copies of the source's material, app and level plus the clue's creator. The
 * three-argument constructor builds the record from a CustomerClueSource and a CustomerClue, gives
 * it a new id and the current time, and marks it NOT_SYNCHRONIZE; content is the one field it
 * leaves null. The no-argument constructor leaves every field null.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wxscrm.enums.CustomerClueFollowSynchronizeStatus;

import java.io.Serializable;
import java.util.Date;

@Table(name ="scrm_customer_clue_source_action")
public class CustomerClueSourceAction implements Serializable {
    private static final long serialVersionUID = 3117476206802369606L;
    @Id
    private String id;
    private String type;
    private Date createTime;
    private String customerClueId;
    
    private String customerClueSourceId;
    private String materialId;
    private String materialType;
    private String appId;
    private Integer level;
    private String content;
    private String createByUserId;
    private String synchronizeStatus;
    
    public CustomerClueSourceAction() {
    	
    }
    
    /**
     * Both source and clue must be non-null, since their getters are called straight away; type is
     * stored as passed, null included. Values are copied at this moment, so later changes to
     * source or clue do not reach the action.
     */
    public CustomerClueSourceAction(CustomerClueSource source, CustomerClue clue, String type) {
	    	this.setAppId(source.getAppId());	
	    	this.setCreateTime(new Date());
	    	// The clue's id comes from its BaseDomain parent; the action keeps only that id and
	    	// the clue's createByUserId, not the clue itself.
	    	this.setCustomerClueId(clue.getId());
	    	this.setCustomerClueSourceId(source.getId());
	    	this.setId(SequenceUtil.createUuid());
	    	this.setMaterialId(source.getMaterialId());
	    	this.setMaterialType(source.getMaterialType());
	    	this.setType(type);
	    	this.setLevel(source.getLevel());
	    	this.setCreateByUserId(clue.getCreateByUserId());
	    	// Stores the enum's value() string rather than the enum, because synchronizeStatus is
	    	// a String; code that compares it must use the same string.
	    	this.setSynchronizeStatus(CustomerClueFollowSynchronizeStatus.NOT_SYNCHRONIZE.value());
    }
    
    // ************************ getter ************************
	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getCustomerClueId() {
		return customerClueId;
	}

	public String getCustomerClueSourceId() {
		return customerClueSourceId;
	}

	public String getMaterialId() {
		return materialId;
	}

	public String getMaterialType() {
		return materialType;
	}

	public String getAppId() {
		return appId;
	}

	public Integer getLevel() {
		return level;
	}

	public String getContent() {
		return content;
	}
	
	public String getCreateByUserId() {
		return createByUserId;
	}
	
	public String getSynchronizeStatus() {
		return synchronizeStatus;
	}

	//************************ setter ************************
	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCustomerClueId(String customerClueId) {
		this.customerClueId = customerClueId;
	}

	public void setCustomerClueSourceId(String customerClueSourceId) {
		this.customerClueSourceId = customerClueSourceId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setCreateByUserId(String createByUserId) {
		this.createByUserId = createByUserId;
	}
	
	public void setSynchronizeStatus(String synchronizeStatus) {
		this.synchronizeStatus = synchronizeStatus;
	}
	
	

    
}
