/*
 * Holds one row of group-message send statistics for a single group chat and customer, serialized
 * to JSON with null fields left out. Besides the raw fields, two getters derive display values.
 * getGroupCreateTime turns the seconds timestamp into a Date. getSendStatusName maps the raw
 * sendStatus, together with whether sender is blank, to a Chinese label. Both are computed on each
 * call from the current field values, so setting groupCreateAt, sendStatus and sender is all that
 * is needed before serialization.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 群消息发送统计
 * 按群主维度返回
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupSendMessageStatsItemResponse implements Serializable {
    private static final long serialVersionUID = -7067986597912499608L;

    /**
     * 群创建时间（秒级时间戳）
     */
    private Long groupCreateAt;

    /**
     * 员工名称（群主）
     */
    private String groupChatOwnerName;

    /**
     * 群名
     */
    private String groupChatName;

    /**
     * 客群总人数
     */
    private Integer groupChatQuantity;

    /**
     * 群聊ID
     */
    private String groupChatId;

    /**
     * 部门名称
     */
    private String deptName;

    /**
     * 客户昵称
     */
    private String customerName;

    /**
     * 客户头像
     */
    private String customerHeaderImage;

    /**
     * 员工名称
     */
    private String senderName;

    /**
     * 员工userid
     */
    private String sender;

    /**
     * 发送状态
     */
    private String sendStatus;

    /**
     * 群消息sendId
     */
    private String sendMessageId;

    /**
     * Converts the seconds-based groupCreateAt to the milliseconds Date expects. The
     * multiplication runs in long arithmetic after unboxing, so large second counts do not
     * overflow int; for example, 60 becomes a Date 60000 ms after the epoch. A null timestamp
     * gives null, which NON_NULL then omits. Jackson writes this value as groupCreateTime next to
     * the raw groupCreateAt.
     */
    public Date getGroupCreateTime() {
        return groupCreateAt != null ? new Date(groupCreateAt * 1000) : null;
    }

    /**
     * The checks are exact, case-sensitive string matches. success gives 已发送, failure gives 不是好友客户
     * when sender is blank and 发送失败 otherwise, and to_be_send or new both give 未发送. A blank, null
     * or unrecognized status falls through to the empty string, which is not null and so still
     * appears in JSON.
     */
    public String getSendStatusName() {
        if (StringUtils.isNotBlank(sendStatus)) {
            if (StringUtils.equals("success", sendStatus)) {
                return "已发送";
            } else if (StringUtils.equals("failure", sendStatus)) {
                // 员工userid为空的情况是客户身份是非好友
                if (StringUtils.isBlank(sender)) {
                    return "不是好友客户";
                } else {
                    return "发送失败";
                }
            } else if (StringUtils.equals("to_be_send", sendStatus)
                    || StringUtils.equals("new", sendStatus)) {
                return "未发送";
            }
        }
        return "";
    }

    public Long getGroupCreateAt() {
        return groupCreateAt;
    }

    public String getGroupChatOwnerName() {
        return groupChatOwnerName;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public Integer getGroupChatQuantity() {
        return groupChatQuantity;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerHeaderImage() {
        return customerHeaderImage;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSender() {
        return sender;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public String getSendMessageId() {
        return sendMessageId;
    }

    public void setGroupCreateAt(Long groupCreateAt) {
        this.groupCreateAt = groupCreateAt;
    }

    public void setGroupChatOwnerName(String groupChatOwnerName) {
        this.groupChatOwnerName = groupChatOwnerName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setGroupChatQuantity(Integer groupChatQuantity) {
        this.groupChatQuantity = groupChatQuantity;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerHeaderImage(String customerHeaderImage) {
        this.customerHeaderImage = customerHeaderImage;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendMessageId(String sendMessageId) {
        this.sendMessageId = sendMessageId;
    }

    /**
     * Prints only the stored fields; the derived groupCreateTime and sendStatusName are not
     * included.
     */
    public String toString() {
        return "GroupSendMessageStatsItemResponse(groupCreateAt=" + this.getGroupCreateAt() + ", groupChatOwnerName=" + this.getGroupChatOwnerName() + ", groupChatName=" + this.getGroupChatName() + ", groupChatQuantity=" + this.getGroupChatQuantity() + ", groupChatId=" + this.getGroupChatId() + ", deptName=" + this.getDeptName() + ", customerName=" + this.getCustomerName() + ", customerHeaderImage=" + this.getCustomerHeaderImage() + ", senderName=" + this.getSenderName() + ", sender=" + this.getSender() + ", sendStatus=" + this.getSendStatus() + ", sendMessageId=" + this.getSendMessageId() + ")";
    }
}
