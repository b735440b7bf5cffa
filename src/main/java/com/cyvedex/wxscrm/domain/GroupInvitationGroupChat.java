/*
 * Links one group chat to a batch invitation, storing the chat's QR code, an upper-limit quantity
 * and a sequence number for its place among the invitation's chats. Three @Transient fields carry
 * the chat name, its member count and the number invited into it by this invitation, beside the
 * mapped columns. Like the other invitation beans, it has only unchecked getters and setters, and
 * Jackson omits null fields when writing JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

/**
 * 群邀请关联群
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_invitation_group_chat")
public class GroupInvitationGroupChat implements Serializable{

	
	/**
	 * Fixed serialization version. Altering it stops previously serialized instances from being
	 * read.
	 */
	private static final long serialVersionUID = 7335174547214714266L;

	@Id
	private String id;// uuid 主键',
	private String appId;// '应用id，如wxcom',
	private Date createTime;// '创建时间',
	private String groupChatId;// '群聊id',
	private String qrcode;// '群聊二维码',
	private String groupInvitationId;// '批量邀请id',
	/**
	 * Boxed Integer, so an absent limit is null rather than zero. Code that compares it with a
	 * count must handle null first, because unboxing null throws NullPointerException.
	 */
	private Integer toplimitQuantity;// '上限数量',
	/**
	 * Nullable like the limit, so sorting chats by it must decide where rows without a number go.
	 */
	private Integer seqNum;// '顺序号',
	@Transient
	private String groupChatName;// '群名称',
	@Transient
	private Integer groupChatQuantity;// '群人数',
	@Transient
	private Integer thisGroupChatQuantity;// '本群邀请人数'
	
	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getGroupChatId() {
		return groupChatId;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getGroupInvitationId() {
		return groupInvitationId;
	}

	public Integer getToplimitQuantity() {
		return toplimitQuantity;
	}

	public Integer getSeqNum() {
		return seqNum;
	}

	public String getGroupChatName() {
		return groupChatName;
	}

	public Integer getGroupChatQuantity() {
		return groupChatQuantity;
	}

	public Integer getThisGroupChatQuantity() {
		return thisGroupChatQuantity;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setGroupChatId(String groupChatId) {
		this.groupChatId = groupChatId;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setGroupInvitationId(String groupInvitationId) {
		this.groupInvitationId = groupInvitationId;
	}

	public void setToplimitQuantity(Integer toplimitQuantity) {
		this.toplimitQuantity = toplimitQuantity;
	}

	public void setSeqNum(Integer seqNum) {
		this.seqNum = seqNum;
	}

	public void setGroupChatName(String groupChatName) {
		this.groupChatName = groupChatName;
	}

	public void setGroupChatQuantity(Integer groupChatQuantity) {
		this.groupChatQuantity = groupChatQuantity;
	}

	public void setThisGroupChatQuantity(Integer thisGroupChatQuantity) {
		this.thisGroupChatQuantity = thisGroupChatQuantity;
	}

	@Override
	public String toString() {
		// Every field goes through its getter, and nulls print as the word null.
		return "GroupInvitationGroupChat(id=" + this.getId() + ", appId=" + this.getAppId() + ", createTime="
				+ this.getCreateTime() + ", groupChatId=" + this.getGroupChatId() + ", qrcode=" + this.getQrcode()
				+ ", groupInvitationId=" + this.getGroupInvitationId() + ", toplimitQuantity="
				+ this.getToplimitQuantity() + ", seqNum=" + this.getSeqNum() + ", groupChatName="
				+ this.getGroupChatName() + ", groupChatQuantity=" + this.getGroupChatQuantity()
				+ ", thisGroupChatQuantity=" + this.getThisGroupChatQuantity() + ")";
	}

}
