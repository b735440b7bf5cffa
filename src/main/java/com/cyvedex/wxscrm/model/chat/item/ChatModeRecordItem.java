/*
 * One message inside a chat record, mapped by fastjson. It implements Serializable directly
 * instead of extending BaseChatModel.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 消息记录
 * 
 *
 */
public class ChatModeRecordItem implements Serializable {

    private static final long serialVersionUID = -7265800041949237107L;

    private String type; // 消息类型，1 - 文本消息 2 - 图片消息 3 - 语音 4 - 视频 5 - 不支持

    @JSONField(name = "msgtime")
    private Long msgTime; // 消息时间， Unix时间戳，单位是毫秒

    private String content; // 消息内容

    /**
     * Boxed Boolean, so it is null, not false, when the JSON has no from_chatroom key.
     */
    @JSONField(name = "from_chatroom")
    private Boolean fromChatroom; // 是否为群消息
    
    
	public String getType() {
		return type;
	}

	public Long getMsgTime() {
		return msgTime;
	}

	public String getContent() {
		return content;
	}

	public Boolean getFromChatroom() {
		return fromChatroom;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setMsgTime(Long msgTime) {
		this.msgTime = msgTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromChatroom(Boolean fromChatroom) {
		this.fromChatroom = fromChatroom;
	}

	/**
	 * Builds the text from the getters. For type "1", msgTime 1000, content "hi" and no
	 * fromChatroom it returns ChatModeRecordItem(type=1, msgTime=1000, content=hi,
	 * fromChatroom=null).
	 */
	@Override
	public String toString() {
		return "ChatModeRecordItem(type=" + this.getType() + ", msgTime=" + this.getMsgTime() + ", content="
				+ this.getContent() + ", fromChatroom=" + this.getFromChatroom() + ")";
	}
    
    
}
