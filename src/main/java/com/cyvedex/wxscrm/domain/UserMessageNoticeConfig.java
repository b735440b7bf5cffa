/*
 * Maps scrm_user_message_notice_config, holding an app id, the WeChat id of the followed user, a
 * private-message reminder type and a status string. It has no @JsonInclude, so Jackson writes
 * unset fields as JSON nulls. It also has no toString, so printing an instance shows only the
 * default Object form.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name="scrm_user_message_notice_config")
public class UserMessageNoticeConfig {
	@Id
	private String id;
	private String type;//私信提醒类型
	private String appId;
	private String wxUserId;//关注人微信
	private String status;//状态
	
	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public String getAppId() {
		return appId;
	}
	public String getWxUserId() {
		return wxUserId;
	}
	public String getStatus() {
		return status;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setWxUserId(String wxUserId) {
		this.wxUserId = wxUserId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
