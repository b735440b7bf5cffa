/*
 * Summarizes one group-message send task for one sender, with counters for chats to send, pending,
 * sent, succeeded and failed. The counters start at 0, so under NON_NULL they appear in JSON
 * unless set to null. getSendStatusName reads them to derive an overall label. The status field is
 * carried as given and that label does not consult it.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.util.IntegerUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 群消息发送统计
 * 按发送任务维度返回
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupSendMessageStatsResponse implements Serializable {
    private static final long serialVersionUID = -7067986597912499608L;

    /**
     * 发送时间/定时发送时间
     */
    private Date sendTime;

    /**
     * 发送状态
     */
    private String status;

    /**
     * 发送员工ID
     */
    private String sender;

    /**
     * 发送员工姓名
     */
    private String senderName;

    /**
     * 发送群主的部门名称
     */
    private String deptName;

    /**
     * 发送员工头像
     */
    private String senderHeadImage;

    /**
     * 发送群聊总数/要发送的群聊数
     */
    private Integer userQuantity = 0;

    /**
     * 未发送群聊数
     */
    private Integer toSendQuantity = 0;

    /**
     * 已发送群聊数
     */
    private Integer sendQuantity = 0;

    /**
     * 发送成功数
     */
    private Integer sendSuccessQuantity = 0;

    /**
     * 发送失败数
     */
    private Integer sendFailQuantity = 0;

    /**
     * 群消息sendId
     */
    private String sendMessageId;

    /**
     * The checks run in order and the first match wins. All chats still pending gives 未发送, and any
     * success gives 已发送 even if other chats failed. Failures give 发送失败 only when they cover every
     * chat. With userQuantity 5: toSend 5 gives 未发送; toSend 0 and success 1 gives 已发送; success 0
     * and fail 5 gives 发送失败; success 0 and fail 2 gives 未知状态. The > 0 comparisons unbox the
     * counters, so a null sendSuccessQuantity or sendFailQuantity throws NullPointerException when
     * reached.
     */
    public String getSendStatusName() {
        if (IntegerUtil.equals(toSendQuantity, userQuantity)) {
            return "未发送";
        } else if (sendSuccessQuantity > 0) {
            return "已发送";
        } else if (sendFailQuantity > 0) {
            if (IntegerUtil.equals(sendFailQuantity, userQuantity)) {
                return "发送失败";
            }
        }
        return "未知状态";
    }

    public Date getSendTime() {
        return sendTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getSenderHeadImage() {
        return senderHeadImage;
    }

    public Integer getUserQuantity() {
        return userQuantity;
    }

    public Integer getToSendQuantity() {
        return toSendQuantity;
    }

    public Integer getSendQuantity() {
        return sendQuantity;
    }

    public Integer getSendSuccessQuantity() {
        return sendSuccessQuantity;
    }

    public Integer getSendFailQuantity() {
        return sendFailQuantity;
    }

    public String getSendMessageId() {
        return sendMessageId;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setSenderHeadImage(String senderHeadImage) {
        this.senderHeadImage = senderHeadImage;
    }

    public void setUserQuantity(Integer userQuantity) {
        this.userQuantity = userQuantity;
    }

    public void setToSendQuantity(Integer toSendQuantity) {
        this.toSendQuantity = toSendQuantity;
    }

    public void setSendQuantity(Integer sendQuantity) {
        this.sendQuantity = sendQuantity;
    }

    public void setSendSuccessQuantity(Integer sendSuccessQuantity) {
        this.sendSuccessQuantity = sendSuccessQuantity;
    }

    public void setSendFailQuantity(Integer sendFailQuantity) {
        this.sendFailQuantity = sendFailQuantity;
    }

    public void setSendMessageId(String sendMessageId) {
        this.sendMessageId = sendMessageId;
    }

    public String toString() {
        return "GroupSendMessageStatsResponse(sendTime=" + this.getSendTime() + ", status=" + this.getStatus() + ", sender=" + this.getSender() + ", senderName=" + this.getSenderName() + ", deptName=" + this.getDeptName() + ", senderHeadImage=" + this.getSenderHeadImage() + ", userQuantity=" + this.getUserQuantity() + ", toSendQuantity=" + this.getToSendQuantity() + ", sendQuantity=" + this.getSendQuantity() + ", sendSuccessQuantity=" + this.getSendSuccessQuantity() + ", sendFailQuantity=" + this.getSendFailQuantity() + ", sendMessageId=" + this.getSendMessageId() + ")";
    }
}
