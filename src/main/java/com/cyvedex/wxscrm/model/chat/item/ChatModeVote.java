/*
 * Fastjson-mapped payload of a group vote message, where each field binds to an all-lowercase JSON
 * key through @JSONField.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 微信群投票对象
 * 
 *
 */
public class ChatModeVote extends BaseChatModel {

	private static final long serialVersionUID = -6260972898984045945L;

	@JSONField(name = "votetitle")
	private String voteTitle; // 投票标题
	
	/**
	 * The vote items arrive as one String exactly as the JSON gives them, and nothing here splits
	 * them.
	 */
	@JSONField(name = "voteitem")
	private String voteItem;
	
	/**
	 * Boxed Long, so an absent votetype stays null instead of reading as 0, the single-choice
	 * value.
	 */
	@JSONField(name = "votetype")
	private Long voteType; // 投票类型 0 - 单选投票 1 - 多选投票
	
	@JSONField(name = "voteid")
	private String voteId; // 投票id
	
	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public void setVoteItem(String voteItem) {
		this.voteItem = voteItem;
	}

	public void setVoteType(Long voteType) {
		this.voteType = voteType;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public String getVoteItem() {
		return voteItem;
	}

	public Long getVoteType() {
		return voteType;
	}

	public String getVoteId() {
		return voteId;
	}
	
	
	
}
