/*
 * Holds one conversation row of scrm_crop_conversation: its id, plus the text and time of its
 * latest message and a type string, with a toString that prints all four fields.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "scrm_crop_conversation")
public class CropConversation {

    @Id
    private String id;

    /**
     * The latest time and latest text are stored side by side, but each setter changes only its
     * own field, so nothing here keeps the two in step.
     */
    private Date lastMessageTime;

    private String lastMessage;

    private String type;

    public String getId() {
        return id;
    }

    public Date getLastMessageTime() {
        return lastMessageTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMessageTime(Date lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so a null field prints as the word null rather than
        // failing.
        return "CropConversation(id=" + this.getId() + ", lastMessageTime=" + this.getLastMessageTime() + ", lastMessage=" + this.getLastMessage() + ", type=" + this.getType() + ")";
    }
}
