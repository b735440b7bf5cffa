/*
 * Holds running totals for one material within an app: visits overall and today, shares, clues and
 * customers. There is only the default constructor, so every counter starts as null rather than 0,
 * and callers must set each one before doing arithmetic on it, since unboxing a null Integer
 * throws NullPointerException.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name ="scrm_customer_clue_material_data")
public class CustomerClueMaterialData implements Serializable {
    private static final long serialVersionUID = -5745006325634555737L;
    /**
     * 要和物料id保持一致
     */
    @Id
    private String id;

    private String appId;
    
    private Integer visitQuantity;
    
    /**
     * Today's visits are kept beside the overall visitQuantity; nothing in this class resets it,
     * so whatever updates it decides when one day ends and the next begins.
     */
    private Integer todayVisitQuantity;
    
    private Integer shareQuantity;
    
    private Integer customerClueQuantity;
    
    private Integer customerQuantity;

    // ************* getter *************
	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public Integer getVisitQuantity() {
		return visitQuantity;
	}

	public Integer getTodayVisitQuantity() {
		return todayVisitQuantity;
	}

	public Integer getShareQuantity() {
		return shareQuantity;
	}

	public Integer getCustomerClueQuantity() {
		return customerClueQuantity;
	}

	public Integer getCustomerQuantity() {
		return customerQuantity;
	}

	// ************* setter *************
	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setVisitQuantity(Integer visitQuantity) {
		this.visitQuantity = visitQuantity;
	}

	public void setTodayVisitQuantity(Integer todayVisitQuantity) {
		this.todayVisitQuantity = todayVisitQuantity;
	}

	public void setShareQuantity(Integer shareQuantity) {
		this.shareQuantity = shareQuantity;
	}

	public void setCustomerClueQuantity(Integer customerClueQuantity) {
		this.customerClueQuantity = customerClueQuantity;
	}

	public void setCustomerQuantity(Integer customerQuantity) {
		this.customerQuantity = customerQuantity;
	}
    
    
}
