/*
 * Describes one message of a conversation for the client, including an optional file URL and a
 * nested sender object. It implements Storable and keeps serverId and host next to fileUrl. The
 * bean has no constructor logic and is filled through setters. Three fields are marked
 * @JsonIgnore: Java code can set and read them, but Jackson leaves them out of the serialized
 * message.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;

import java.util.Date;

public class ConversationMessageResponse implements Storable {

    private String id;

    private String content;

    private String action;

    /**
     * Hidden from JSON together with fromUserType, so the serialized form exposes the sender only
     * through the sender field.
     */
    @JsonIgnore
    private String from;

    @JsonIgnore
    private String fromUserType;

    private String messageType;

    private Date messageTime;

    private String conversationType;

    private String fileUrl;

    /**
     * Hidden from JSON, unlike host, which is serialized.
     */
    @JsonIgnore
    private String serverId;

    private String host;

    /**
     * Serialized as a nested object, and null when no sender has been set.
     */
    private ConversationMessageSenderResponse sender;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    public String getFromUserType() {
        return fromUserType;
    }

    public String getMessageType() {
        return messageType;
    }

    public Date getMessageTime() {
        return messageTime;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public ConversationMessageSenderResponse getSender() {
        return sender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSender(ConversationMessageSenderResponse sender) {
        this.sender = sender;
    }

}
