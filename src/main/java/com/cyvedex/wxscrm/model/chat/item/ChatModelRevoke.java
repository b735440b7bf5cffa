/*
 * Payload of a recall message, holding only the id of the recalled message, bound from the JSON
 * key pre_msgid.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 撤回消息类
 * 
 *
 */
public class ChatModelRevoke extends BaseChatModel {

	private static final long serialVersionUID = 6293971425128664943L;

	@JSONField(name = "pre_msgid")
    private String preMsgId; // 对应于被撤回的消息id： MsgId

	public String getPreMsgId() {
		return preMsgId;
	}

	public void setPreMsgId(String preMsgId) {
		this.preMsgId = preMsgId;
	}
    
    
}
