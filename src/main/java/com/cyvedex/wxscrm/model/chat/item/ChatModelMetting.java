/*
 * Payload of a meeting message: topic, start and end times, description, meeting type, id and
 * status. @JSONField binds the keys startTime, endtime, meetingtype and meetingid, and the other
 * fields bind by their own names.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 腾讯会议消息
 * 
 *
 */
public class ChatModelMetting extends BaseChatModel{

	private static final long serialVersionUID = 7322057890209676324L;
	private String topic; // 会议主题
    
    /**
     * The start and end times are held as text strings of the timestamp, so callers must parse
     * them before comparing them or doing arithmetic on them.
     */
    @JSONField(name = "startTime")
    private String starttime; // 会议开始时间，Unix时间戳
    
    @JSONField(name = "endtime")
    private String endTime; // 会议结束时间，Unix时间戳
    
    private String remarks; // 会议描述
    
    @JSONField(name = "meetingtype")
    private Integer meetingType; // 会议类型，0 - 预定会议 1 - 快速会议
    
    /**
     * Boxed Long, so it is null when meetingid is absent.
     */
    @JSONField(name = "meetingid")
    private Long meetingId; // 会议id
    
    private Integer status;

	public String getTopic() {
		return topic;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public Integer getMeetingType() {
		return meetingType;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setMeetingType(Integer meetingType) {
		this.meetingType = meetingType;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
    
    
}
