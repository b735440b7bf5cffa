/*
 * Pairs a user id with how many conversations are counted for that user. The count is a boxed
 * Integer, so it is null until set.
 */
package com.cyvedex.wxscrm.model.dto;

public class UserConversationQuantity {
    private String wxUserId;
    private Integer conversationQuantity;

    public String getWxUserId() {
        return wxUserId;
    }

    public Integer getConversationQuantity() {
        return conversationQuantity;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setConversationQuantity(Integer conversationQuantity) {
        this.conversationQuantity = conversationQuantity;
    }
}
