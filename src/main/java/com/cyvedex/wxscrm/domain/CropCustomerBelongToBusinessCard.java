/*
 * Holds one row of crop_customer_belong_to_business_card, linking a customer, also held by a union
 * id, to a business card and a user id, stamped with a creation time.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "crop_customer_belong_to_business_card")
public class CropCustomerBelongToBusinessCard {
	@Id
	private String id;
	private String unionId;
	private String customerId;
	private String businessCardId;
	private String userId;
	/**
	 * createTime is set only through its setter; nothing here fills it in when the object is made,
	 * so it is null until set.
	 */
	private Date createTime;

	public String getId() {
		return id;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getBusinessCardId() {
		return businessCardId;
	}

	public String getUserId() {
		return userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setBusinessCardId(String businessCardId) {
		this.businessCardId = businessCardId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
