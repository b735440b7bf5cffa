/*
 * Payload for a forwarded chat record: a title plus the list of individual messages, each a
 * ChatModeRecordItem.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.cyvedex.wxscrm.model.chat.BaseChatModel;

import java.util.List;

/**
 * 聊天内容
 * 
 *
 */
public class ChatModeRecord extends BaseChatModel {

	private static final long serialVersionUID = 1335827090302745455L;

	private String title; // 聊天内容标题

	/**
	 * Nothing here checks the list, so it is null or empty when the JSON omits or empties it.
	 */
	private List<ChatModeRecordItem> item; // 单条消息内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ChatModeRecordItem> getItem() {
		return item;
	}

	public void setItem(List<ChatModeRecordItem> item) {
		this.item = item;
	}
}
