/*
 * Holds one entry of a conversation list. It carries the conversation's id and type, a cover and
 * display name, the other participant's id and type, and a preview of the latest message with its
 * time. All fields are plain values set and read through accessors, and the class derives nothing
 * itself.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

public class ConversationCoverResponse {

    private String conversationId;

    private String conversationType;

    private String cover;

    private String name;

    /**
     * Identifies the other side of the conversation, and otherUserType states which kind of user
     * this id refers to.
     */
    private String otherUserId;

    private String otherUserType;

    /**
     * Time of the message shown in lastMessage. It is held as a Date, so its JSON form depends on
     * the mapper's date settings.
     */
    private Date lastMessageTime;

    private String lastMessage;

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public String getOtherUserType() {
        return otherUserType;
    }

    public Date getLastMessageTime() {
        return lastMessageTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setOtherUserType(String otherUserType) {
        this.otherUserType = otherUserType;
    }

    public void setLastMessageTime(Date lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

}
