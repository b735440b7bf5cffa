/*
 * Carries one conversation between a customer and a user as plain getters and setters. It holds
 * the customer and user ids, the conversation id, the recipient list, when the first message came
 * and when a reply came.
 */
package com.cyvedex.wxscrm.model.dto;

import java.util.Date;

public class CustomerConversation {
    private String wxCustomerId;
    /**
     * Held as a single String rather than a collection.
     */
    private String toList;
    private Date firstMessageTime;
    private String conversationId;
    private String wxUserId;
    /**
     * Stays null until setReplyTime is called; nothing here derives it from firstMessageTime.
     */
    private Date replyTime;

    public String getWxCustomerId() {
        return wxCustomerId;
    }

    public String getToList() {
        return toList;
    }

    public Date getFirstMessageTime() {
        return firstMessageTime;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public Date getReplyTime() {
        return replyTime;
    }

    public void setWxCustomerId(String wxCustomerId) {
        this.wxCustomerId = wxCustomerId;
    }

    public void setToList(String toList) {
        this.toList = toList;
    }

    public void setFirstMessageTime(Date firstMessageTime) {
        this.firstMessageTime = firstMessageTime;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setReplyTime(Date replyTime) {
        this.replyTime = replyTime;
    }
}
