/*
 * Keeps activity counters for one clue in one app (visits, shares, articles read), with creation
 * and update times. The two-argument constructor makes a fresh record whose id is the clue's id,
 * so the counter row is keyed by the clue, and starts every count at 0. The no-argument
 * constructor leaves all fields null.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "scrm_customer_clue_action_data")
public class CustomerClueActionData implements Serializable {
    private static final long serialVersionUID = -8534305146572496265L;
    @Id
    private String id;
    private String appId;
    private Date createTime;

    /**
     * Counters are boxed Integers: a record built with the no-argument constructor reads null, not
     * 0, until each counter is set.
     */
    private Integer visitQuantity;
    private Integer shareQuantity;
    private Integer visitArticleQuantity; // 阅读文章数量

    private Date updateTime;
    
    public CustomerClueActionData() {
    	
    }
    
    public CustomerClueActionData(String customerClueId, String appId) {
    		this.setAppId(appId);
    		this.setCreateTime(new Date());
    		// updateTime gets the very Date object createTime holds, so both start equal; changing
    		// that Date in place would change both fields.
    		this.setUpdateTime(this.getCreateTime());
    		this.setId(customerClueId);
    		this.setShareQuantity(0);
    		this.setVisitArticleQuantity(0);
    		this.setVisitQuantity(0);
    }

	// ******************** getter ********************
	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Integer getVisitQuantity() {
		return visitQuantity;
	}

	public Integer getShareQuantity() {
		return shareQuantity;
	}

	public Integer getVisitArticleQuantity() {
		return visitArticleQuantity;
	}

	public Date getUpdateTime() {
		return updateTime;
	}
	
	// ******************** setter ********************
	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setVisitQuantity(Integer visitQuantity) {
		this.visitQuantity = visitQuantity;
	}

	public void setShareQuantity(Integer shareQuantity) {
		this.shareQuantity = shareQuantity;
	}

	public void setVisitArticleQuantity(Integer visitArticleQuantity) {
		this.visitArticleQuantity = visitArticleQuantity;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
