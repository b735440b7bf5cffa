/*
 * Holds lifetime totals for one clue source: visits, shares, clues and customers. The one-argument
 * constructor uses the source's id as this record's id, so the counter row is keyed by the source,
 * and starts all four counts at 0. The no-argument constructor leaves them null.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "scrm_customer_clue_source_data")
public class CustomerClueSourceData implements Serializable {
    private static final long serialVersionUID = -3717094063629440814L;
    @Id
    private String id;
    private Integer visitQuantity;
    private Integer shareQuantity;
    private Integer customerClueQuantity;
    private Integer customerQuantity;
    
    public CustomerClueSourceData() {
    	
    }
    
    /**
     * Starting at 0 rather than null lets callers add to a new record's counts at once. Example:
     * new CustomerClueSourceData(s) followed by setVisitQuantity(getVisitQuantity() + 1) gives 1,
     * where a null start would throw on unboxing.
     */
    public CustomerClueSourceData(String customerClueSourceId) {
    		this.id = customerClueSourceId;
    		this.visitQuantity = 0;
    		this.shareQuantity = 0;
    		this.customerClueQuantity = 0;
    		this.customerQuantity = 0;
    }

    // ********************* getter *********************
	public String getId() {
		return id;
	}

	public Integer getVisitQuantity() {
		return visitQuantity;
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

	// ********************* setter *********************
	public void setId(String id) {
		this.id = id;
	}

	public void setVisitQuantity(Integer visitQuantity) {
		this.visitQuantity = visitQuantity;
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
