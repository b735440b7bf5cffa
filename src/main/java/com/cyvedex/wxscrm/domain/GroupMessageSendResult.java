/*
 * Records the outcome of a group message for one customer: the message id, the customer's internal
 * id and external contact id, and when the mass send ran, stored both as a full time and as a
 * separate month number. sendQuantity is marked @Transient and carries a count beside the mapped
 * columns. The class is an unchecked bean, and Jackson leaves its null fields out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

/**
 * 群发消息发送结果
 **/
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_message_send_result")
public class GroupMessageSendResult implements Serializable{

	/**
	 * Its own serialization version, distinct from the invitation classes. Change it only if old
	 * serialized copies may be discarded.
	 */
	private static final long serialVersionUID = -8015295161996386085L;

	@Id
	private String id;// uuid 主键',
	private Date createTime;// '创建时间',
	/**
	 * Stored apart from sendTime, and no code here derives one from the other, so each is set on
	 * its own.
	 */
	private Integer sendMonth;// '群发任务的发送月份',
	private Date sendTime;// '群发任务的发送时间',
	private String customerId;// 客户id',
	private String externalUserId;// '外部联系人ID',
	private String messageId;// '消息id',
	@Transient
	private Integer sendQuantity;// '发送数量',

	public String getId() {
		return id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Integer getSendMonth() {
		return sendMonth;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getExternalUserId() {
		return externalUserId;
	}

	public String getMessageId() {
		return messageId;
	}

	public Integer getSendQuantity() {
		return sendQuantity;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setSendMonth(Integer sendMonth) {
		this.sendMonth = sendMonth;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setExternalUserId(String externalUserId) {
		this.externalUserId = externalUserId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setSendQuantity(Integer sendQuantity) {
		this.sendQuantity = sendQuantity;
	}

	@Override
	public String toString() {
		// Lists every field, including the transient count, through its getter.
		return "GroupMessageSendResult(id=" + this.getId() + ", createTime=" + this.getCreateTime() + ", sendMonth="
				+ this.getSendMonth() + ", sendTime=" + this.getSendTime() + ", customerId=" + this.getCustomerId()
				+ ", externalUserId=" + this.getExternalUserId() + ", messageId=" + this.getMessageId()
				+ ", sendQuantity=" + this.getSendQuantity() + ")";
	}
	
}
