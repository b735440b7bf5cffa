/*
 * Pairs a user id with the time of a reply. The time is a mutable java.util.Date, and the getter
 * returns it as is.
 */
package com.cyvedex.wxscrm.model.dto;

import java.util.Date;

public class UserReply {
	private String wxUserId;
	private Date replyTime;

	public String getWxUserId() {
		return this.wxUserId;
	}

	public Date getReplyTime() {
		return this.replyTime;
	}

	public void setWxUserId(String wxUserId) {
		this.wxUserId = wxUserId;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}
}
