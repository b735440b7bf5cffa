/*
 * Payload of a business card message, with the JSON keys corpname and userid bound to camelCase
 * fields by @JSONField.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 名片消息
 * 
 *
 */
public class ChatModelCard extends BaseChatModel {

	private static final long serialVersionUID = 3911634165620739754L;

	/**
	 * Callers must allow for null here, because the value is filled only for an external contact's
	 * card.
	 */
	@JSONField(name = "corpname")
    private String corpName; // 名片所属企业的企业名称，仅当userid字段为external_userid时有值

    @JSONField(name = "userid")
    private String userId; // 名片所属企业成员或者客户的”外部联系人”的userid
    
	public String getCorpName() {
		return corpName;
	}

	public String getUserId() {
		return userId;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
    
    

}
