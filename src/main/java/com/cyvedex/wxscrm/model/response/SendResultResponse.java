/*
 * Holds the per-member result of a mass-send task: how many sends succeeded and failed, and when a
 * message was last received.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
public class SendResultResponse implements Serializable { // 群发任务发送结果明细

	private static final long serialVersionUID = 5831065208198810130L;

	// 成功发送数
	private int successQuantity = 0;
	// 发送失败数
	private int failureQuantity = 0;
	// 最后一次成员接收消息的时间，如果尚未开始发送消息，则为null
	private Date sendTime;
	
}
