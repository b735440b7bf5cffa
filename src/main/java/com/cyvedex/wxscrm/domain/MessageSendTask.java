/*
 * Carries one scheduled message for scrm_message_send_task: the recipient user id, the text, when
 * it should go out and its send status. customerId is carried for callers but is marked @Transient
 * for the mapper. Jackson omits null fields in JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

/**
 * 消息发送定时任务表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_message_send_task")
public class MessageSendTask extends BaseDomain {

    private static final long serialVersionUID = 7335174547214714266L;
    private String wxUserId;
    private String content;
    /**
     * The setter stores the Date reference as given and the getter returns that same object, so
     * changing it elsewhere also changes the task time.
     */
    private Date taskTime;
    /**
     * Held as free text; this class enforces no set of allowed values.
     */
    private String sendStatus;

    @Transient
    private String customerId;

    public String getWxUserId() {
        return wxUserId;
    }

    public String getContent() {
        return content;
    }

    public Date getTaskTime() {
        return taskTime;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTaskTime(Date taskTime) {
        this.taskTime = taskTime;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        return "MessageSendTask(wxUserId=" + this.getWxUserId() + ", content=" + this.getContent() + ", taskTime=" + this.getTaskTime() + ", sendStatus=" + this.getSendStatus() + ", customerId=" + this.getCustomerId() + ")";
    }

}
