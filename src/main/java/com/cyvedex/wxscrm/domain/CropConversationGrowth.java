/*
 * Holds one row of crop_conversation_growth: the conversation statistics recorded for one app id
 * on one day. It counts conversations and messages, counts customer conversations and how many of
 * those were replied to, and keeps an average first-reply speed. All values are set and read
 * through plain accessors; nothing here computes or checks them.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "crop_conversation_growth")
public class CropConversationGrowth {

    @Id
    private String id;
    /**
     * The day is kept as a string, so its format is whatever the writer used; nothing here parses
     * or validates it.
     */
    private String day;
    private String appId;

    /**
     * Counts are nullable Integers, so an unset count reads as null and must be checked before
     * being added up or compared.
     */
    private Integer conversationQuantity;
    private Integer messageQuantity;

    private Integer customerConversationQuantity;
    /**
     * The replied count is stored apart from the customer conversation count; no check here keeps
     * it at or below that total.
     */
    private Integer repliedCustomerConversationQuantity;
    /**
     * Stored as an Integer, so the average holds whole numbers only; its unit is not fixed by this
     * class.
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
