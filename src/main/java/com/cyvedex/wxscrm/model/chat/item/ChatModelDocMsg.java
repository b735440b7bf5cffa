/*
 * Payload of a shared online document message, holding the creator, title and full link, bound
 * from doc_creator, title and link_url.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 分享腾讯在线文档消息
 * 
 *
 */
public class ChatModelDocMsg extends BaseChatModel {

	private static final long serialVersionUID = 6632405648478880304L;

	@JSONField(name = "doc_creator")
    private String docCreator;

    private String title;

    @JSONField(name = "link_url")
    private String linkUrl; // 分享文档的完整链接

	public String getDocCreator() {
		return docCreator;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setDocCreator(String docCreator) {
		this.docCreator = docCreator;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
    
    
}
