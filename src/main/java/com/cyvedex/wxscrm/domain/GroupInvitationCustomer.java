/*
 * Records one customer within a batch group-chat invitation: the customer, the employee and the
 * group chat, whether the customer was invited and has joined, an integer status and the id of the
 * request message. The fields marked @Transient carry display data, such as names, the avatar, the
 * group QR code and the list of following employees, beside the mapped columns. getStatusName
 * turns the stored status into a description through GroupInvitationCustomerStatus. Because
 * Jackson serializes getters, it adds a statusName property next to status, while null fields are
 * dropped from the JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.wx.model.WxCropCustomerFollowUserResponse;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 批量邀请进入群客户
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_invitation_customer")
public class GroupInvitationCustomer implements Serializable{

	/**
	 * Same fixed serialization version as the other invitation classes here. Change it only if old
	 * serialized instances may be discarded.
	 */
	private static final long serialVersionUID = 7335174547214714266L;

	@Id
	private String id;// uuid 主键',
	private String appId;// '应用id，如wxcom',
	private Date createTime;// '创建时间',
	private String customerId;// '客户id',
	private String userId;// '员工id',
	private String groupChatId;// '群id',
	private String groupInvitationId;// '批量邀请id',
	private Date joinTime;// '入群时间',
	/**
	 * Boxed so that an unset value stays null and, under NON_NULL, is left out of JSON instead of
	 * being reported as false.
	 */
	private Boolean isJoin;// '是否入群',
	private Boolean isInvited;// '是否已邀请',
	/**
	 * Raw status code, which getStatusName passes to GroupInvitationCustomerStatus.getDesc to get
	 * its text.
	 */
	private Integer status;// '客户状态',
	private String messageId;// '请求消息id',
	@Transient
	private String wxUserId;// '员工微信id',
	@Transient
	private String wxCustomerId;// '外部联系人id',
	@Transient
	private String customerName;// '客户名称',
	@Transient
	private String customerAvatar;// '微信头像',
	@Transient
	private String groupChatName;// '群名称',
	@Transient
	private String groupChatQrcode;// '群二维码',
	@Transient
	private String userName;// '群主',
	@Transient
	private List<WxCropCustomerFollowUserResponse> followList;// 参与员工
	
	/**
	 * Derived, not stored: no field or setter backs it, so each call reflects the current status,
	 * and Jackson writes it out as statusName.
	 */
	public String getStatusName() {
		return GroupInvitationCustomerStatus.getDesc(status);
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

	public String getCustomerId() {
		return customerId;
	}

	public String getUserId() {
		return userId;
	}

	public String getGroupChatId() {
		return groupChatId;
	}

	public String getGroupInvitationId() {
		return groupInvitationId;
	}

	public Date getJoinTime() {
		return joinTime;
	}

	/**
	 * Named getIsJoin so that bean tools read the property as isJoin, matching the field and the
	 * setter.
	 */
	public Boolean getIsJoin() {
		return isJoin;
	}

	public Boolean getIsInvited() {
		return isInvited;
	}

	public Integer getStatus() {
		return status;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getWxUserId() {
		return wxUserId;
	}

	public String getWxCustomerId() {
		return wxCustomerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getGroupChatName() {
		return groupChatName;
	}

	public String getGroupChatQrcode() {
		return groupChatQrcode;
	}

	public String getUserName() {
		return userName;
	}

	public List<WxCropCustomerFollowUserResponse> getFollowList() {
		return followList;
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

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setGroupChatId(String groupChatId) {
		this.groupChatId = groupChatId;
	}

	public void setGroupInvitationId(String groupInvitationId) {
		this.groupInvitationId = groupInvitationId;
	}

	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}

	public void setIsJoin(Boolean isJoin) {
		this.isJoin = isJoin;
	}

	public void setIsInvited(Boolean isInvited) {
		this.isInvited = isInvited;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setWxUserId(String wxUserId) {
		this.wxUserId = wxUserId;
	}

	public void setWxCustomerId(String wxCustomerId) {
		this.wxCustomerId = wxCustomerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerAvatar(String customerAvatar) {
		this.customerAvatar = customerAvatar;
	}

	public void setGroupChatName(String groupChatName) {
		this.groupChatName = groupChatName;
	}

	public void setGroupChatQrcode(String groupChatQrcode) {
		this.groupChatQrcode = groupChatQrcode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFollowList(List<WxCropCustomerFollowUserResponse> followList) {
		this.followList = followList;
	}

	@Override
	public String toString() {
		// Prints followList through the list's own toString and leaves out the derived status
		// name.
		return "GroupInvitationCustomer(id=" + this.getId() + ", appId=" + this.getAppId() + ", createTime="
				+ this.getCreateTime() + ", customerId=" + this.getCustomerId() + ", userId=" + this.getUserId()
				+ ", groupChatId=" + this.getGroupChatId() + ", groupInvitationId=" + this.getGroupInvitationId()
				+ ", joinTime=" + this.getJoinTime() + ", isJoin=" + this.getIsJoin() + ", isInvited="
				+ this.getIsInvited() + ", status=" + this.getStatus() + ", messageId=" + this.getMessageId()
				+ ", wxUserId=" + this.getWxUserId() + ", wxCustomerId=" + this.getWxCustomerId() + ", customerName="
				+ this.getCustomerName() + ", customerAvatar=" + this.getCustomerAvatar() + ", groupChatName="
				+ this.getGroupChatName() + ", groupChatQrcode=" + this.getGroupChatQrcode() + ", userName="
				+ this.getUserName() + ", followList=" + this.getFollowList() + ")";
	}

}
