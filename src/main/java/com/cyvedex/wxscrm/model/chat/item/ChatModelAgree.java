/*
 * Payload of an agree or disagree event, holding the member's userid and the time of the event,
 * bound from the JSON keys userid and agree_time.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 同意消息
 * 处理同意/不同意聊天记录	
 * 
 *
 */
public class ChatModelAgree extends BaseChatModel {

	private static final long serialVersionUID = 6035609533958601390L;

	@JSONField(name = "userid")
    private String userId; // 该事件所属人员的userid
    
    /**
     * Boxed Long, so it is null when agree_time is absent. A value of 1500 means 1.5 seconds after
     * the Unix epoch.
     */
    @JSONField(name = "agree_time")
    private Long agreeTime; // 同意消息时间， Unix时间戳，单位是毫秒
    
	public String getUserId() {
		return userId;
	}

	public Long getAgreeTime() {
		return agreeTime;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAgreeTime(Long agreeTime) {
		this.agreeTime = agreeTime;
	}
    
}
