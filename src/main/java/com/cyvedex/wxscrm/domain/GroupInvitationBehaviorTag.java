/*
 * Holds one row of the table that links a batch group invitation to a tag, keyed by a string id,
 * along with the tag's name and score, which are marked @Transient. The class is a plain bean.
 * Every field is read and written through a matching getter and setter with no checks. Jackson
 * drops any null field when the object is written as JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_invitation_behavior_tag")
public class GroupInvitationBehaviorTag implements Serializable{

	/**
	 * Fixed so that Java serialization does not derive a version from the class shape. Changing it
	 * makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 7335174547214714266L;

	@Id
	private String id;//uuid 主键',
	private String appId;//'应用id，如wxcom',
	private Date createTime;//'创建时间',
	private String tagId;//'标签id',
	private String tagGroupId;//'标签组编号',
	private String groupInvitationId;//'批量邀请id',

	@Transient
	private String tagName;//'标签名称',
	@Transient
	private Long tagScore;//'标签分数',

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getTagId() {
		return tagId;
	}

	public String getTagGroupId() {
		return tagGroupId;
	}

	public String getGroupInvitationId() {
		return groupInvitationId;
	}

	public String getTagName() {
		return tagName;
	}

	public Long getTagScore() {
		return tagScore;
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

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTagGroupId(String tagGroupId) {
		this.tagGroupId = tagGroupId;
	}

	public void setGroupInvitationId(String groupInvitationId) {
		this.groupInvitationId = groupInvitationId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTagScore(Long tagScore) {
		this.tagScore = tagScore;
	}

	@Override
	public String toString() {
		// Reads each field through its getter, so a null field prints as the word null.
		return "GroupInvitationBehaviorTag(id=" + this.getId() + ", appId=" + this.getAppId() + ", createTime=" + this.getCreateTime() + ", tagId=" + this.getTagId() + ", tagGroupId=" + this.getTagGroupId() + ", groupInvitationId=" + this.getGroupInvitationId() + ", tagName=" + this.getTagName() + ", tagScore=" + this.getTagScore() + ")";
	}

}
