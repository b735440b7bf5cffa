/*
 * Pairs a user id with a message count. The count is a boxed Integer and stays null until
 * setMessageQuantity is called.
 */
package com.cyvedex.wxscrm.model.dto;

public class UserMessageQuantity {
	private String wxUserId;
	private Integer messageQuantity;

	public String getWxUserId() {
		return this.wxUserId;
	}

	public Integer getMessageQuantity() {
		return this.messageQuantity;
	}

	public void setWxUserId(String wxUserId) {
		this.wxUserId = wxUserId;
	}

	public void setMessageQuantity(Integer messageQuantity) {
		this.messageQuantity = messageQuantity;
	}
}
