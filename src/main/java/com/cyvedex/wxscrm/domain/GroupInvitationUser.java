/*
 * Records one employee assigned to a batch group invitation, with the employee's id and an integer
 * send status. getSendStatusName converts that status to text through GroupInvitationUserStatus,
 * and since Jackson serializes getters, it appears as a sendStatusName property next to
 * sendStatus. The @Transient fields hold the employee's nickname and avatar plus customer, invite
 * and task counts, beside the mapped columns. All fields are plain, unchecked bean properties, and
 * nulls are left out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.wxscrm.enums.GroupInvitationUserStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * 群邀请负责人
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_invitation_user")
public class GroupInvitationUser implements Serializable{

	/**
	 * Fixed version for Java serialization. Changing it invalidates earlier serialized copies.
	 */
	private static final long serialVersionUID = 7335174547214714266L;

	@Id
	private String id;// uuid 主键',
	private String appId;// '应用id，如wxcom',
	private Date createTime;// '创建时间',
	private String userId;// '用户编号',
	private String groupInvitationId;// '批量邀请id',
	/**
	 * Raw send status code, passed unchanged to GroupInvitationUserStatus.getDesc for its label.
	 */
	private Integer sendStatus;// '发送状态',
	@Transient
	private String userName;// '员工昵称',
	@Transient
	private String userAvatar;// '员工微信头像',
	/**
	 * The three counts are boxed, so an unfilled count is null, and unboxing it for arithmetic
	 * throws NullPointerException.
	 */
	@Transient
	private Integer customerQuantity;// '客户数量',
	@Transient
	private Integer inviteQuantity;// '邀请数量',
	@Transient
	private Integer taskQuantity;// '任务数量',
	
	/**
	 * No field or setter backs this value. It is recomputed on each call from the current
	 * sendStatus.
	 */
	public String getSendStatusName() {
		return GroupInvitationUserStatus.getDesc(sendStatus);
	}

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getGroupInvitationId() {
		return groupInvitationId;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public Integer getCustomerQuantity() {
		return customerQuantity;
	}

	public Integer getInviteQuantity() {
		return inviteQuantity;
	}

	public Integer getTaskQuantity() {
		return taskQuantity;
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setGroupInvitationId(String groupInvitationId) {
		this.groupInvitationId = groupInvitationId;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setCustomerQuantity(Integer customerQuantity) {
		this.customerQuantity = customerQuantity;
	}

	public void setInviteQuantity(Integer inviteQuantity) {
		this.inviteQuantity = inviteQuantity;
	}

	public void setTaskQuantity(Integer taskQuantity) {
		this.taskQuantity = taskQuantity;
	}

	@Override
	public String toString() {
		// Leaves out the derived send status name and prints nulls as the word null.
		return "GroupInvitationUser(id=" + this.getId() + ", appId=" + this.getAppId() + ", createTime="
				+ this.getCreateTime() + ", userId=" + this.getUserId() + ", groupInvitationId="
				+ this.getGroupInvitationId() + ", sendStatus=" + this.getSendStatus() + ", userName="
				+ this.getUserName() + ", userAvatar=" + this.getUserAvatar() + ", customerQuantity="
				+ this.getCustomerQuantity() + ", inviteQuantity=" + this.getInviteQuantity() + ", taskQuantity="
				+ this.getTaskQuantity() + ")";
	}

}
