/*
 * Holds one row of crop_conversation_growth_by_user: the same conversation statistics as
 * CropConversationGrowth, but split by a user id as well as by app id and day. Counts of
 * conversations, messages, customer conversations and replied customer conversations sit beside an
 * average first-reply speed. Every value is stored and returned through plain accessors, with no
 * computing or checking done here.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "crop_conversation_growth_by_user")
public class CropConversationGrowthByUser {

    @Id
    private String id;
    private String day;
    private String appId;
    /**
     * This user id, added to app id and day, is what narrows each row to one user; apart from it
     * the fields match CropConversationGrowth one for one.
     */
    private String wxUserId;

    /**
     * Counts are nullable Integers, so an unset count reads as null and must be checked before use
     * in arithmetic.
     */
    private Integer conversationQuantity;
    private Integer messageQuantity;

    private Integer customerConversationQuantity;
    /**
     * The replied count and the customer conversation count are set independently; nothing here
     * keeps the first at or below the second.
     */
    private Integer repliedCustomerConversationQuantity;
    /**
     * An Integer, so the average holds whole numbers only; this class does not fix its unit.
     */
    private Integer avgFirstReplySpeed;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public Integer getConversationQuantity() {
        return conversationQuantity;
    }

    public Integer getMessageQuantity() {
        return messageQuantity;
    }

    public Integer getCustomerConversationQuantity() {
        return customerConversationQuantity;
    }

    public Integer getRepliedCustomerConversationQuantity() {
        return repliedCustomerConversationQuantity;
    }

    public Integer getAvgFirstReplySpeed() {
        return avgFirstReplySpeed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setConversationQuantity(Integer conversationQuantity) {
        this.conversationQuantity = conversationQuantity;
    }

    public void setMessageQuantity(Integer messageQuantity) {
        this.messageQuantity = messageQuantity;
    }

    public void setCustomerConversationQuantity(Integer customerConversationQuantity) {
        this.customerConversationQuantity = customerConversationQuantity;
    }

    public void setRepliedCustomerConversationQuantity(Integer repliedCustomerConversationQuantity) {
        this.repliedCustomerConversationQuantity = repliedCustomerConversationQuantity;
    }

    public void setAvgFirstReplySpeed(Integer avgFirstReplySpeed) {
        this.avgFirstReplySpeed = avgFirstReplySpeed;
    }
}
