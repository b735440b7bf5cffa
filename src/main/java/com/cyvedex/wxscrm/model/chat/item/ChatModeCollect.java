/*
 * Fastjson-mapped payload for a group form-style message, which may be a form, a vote or a table
 * template according to the type field. @JSONField binds the snake_case keys room_name,
 * create_time and table_id, and the other fields bind by their own names.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 填表消息
 * 
 *
 */
public class ChatModeCollect extends BaseChatModel {
	private static final long serialVersionUID = -6411484822935779624L;

	@JSONField(name = "room_name")
	private String roomName;
	
	private String creator; // 群接龙创建者userid
	
    /**
     * createTime is kept as text and never parsed, so whatever format the JSON carries passes
     * through unchanged.
     */
    @JSONField(name = "create_time")
	private String createTime; // 群接龙创建时间

    /**
     * Boxed Long, so a missing table_id stays null rather than becoming 0.
     */
    @JSONField(name = "table_id")
	private Long tableId;

	private String ques; // 接龙标题

	private String type; // 所属表的类型。form：填表；vote：投票；templatetable：表格模版

	public String getRoomName() {
		return roomName;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Long getTableId() {
		return tableId;
	}

	public String getQues() {
		return ques;
	}

	public String getType() {
		return type;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}
	public void setQues(String ques) {
		this.ques = ques;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
	
}
