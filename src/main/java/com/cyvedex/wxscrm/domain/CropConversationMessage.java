/*
 * Holds one chat message row of scrm_crop_conversation_message, covering the sender, the action
 * taken, the recipients or room, the time as both a number and a Date, the text and any attached
 * file. CropConversationSensitiveMessage copies its id, conversation fields, content, sender,
 * sequence and time when a sensitive-word record is built from it. JSON output leaves out null
 * fields, and the class is Serializable with a fixed version id.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * Fields left null are omitted when Jackson serializes this object, so a message whose file fields
 * were never set produces no file keys at all.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_crop_conversation_message")
public class CropConversationMessage implements Serializable {
    /**
     * Fixed version id; changing it stops messages serialized earlier from being read back into
     * this class.
     */
    private static final long serialVersionUID = -1091314286803683982L;
    @Id
    private String id;
    private String cropId;
    /**
     * Sequence is a Long, so it holds values past the int range, and it is null until set.
     */
    private Long sequence;
    private String messageType;
    /**
     * 可取值：send(发送消息)/recall(撤回消息)/switch(切换企业日志)
     */
    private String action;
    /**
     * The sender id; the sensitive-message record copies it into its fromUserId field.
     */
    private String from;
    /**
     * internal:内部人员;external:外部客户
     */
    private String fromUserType;
    /**
     * The file fields are independent strings; nothing here checks that fileMd5 matches the file
     * or that fileId and fileUrl agree.
     */
    private String fileId;
    private String fileUrl;
    private String serverId;
    private String fileInfo;
    private String fileMd5;
    /**
     * Recipients are kept as one string rather than a list, so a reader has to split it the same
     * way it was joined.
     */
    private String toList;
    private String roomId;
    /**
     * The time is stored twice, as a Long stamp and as a Date; the setters never sync them, so a
     * writer has to set both for them to agree.
     */
    private Long messageStamp;
    private Date messageTime;
    private String content;
    /**
     * conversationType and conversationId are copied as they are into the sensitive-message record
     * built from this message.
     */
    private String conversationType;
    private String conversationId;


    public String getId() {
        return id;
    }

    public String getCropId() {
        return cropId;
    }

    public Long getSequence() {
        return sequence;
    }

    public String getMessageType() {
        return messageType;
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

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getToList() {
        return toList;
    }

    public String getRoomId() {
        return roomId;
    }

    public Long getMessageStamp() {
        return messageStamp;
    }

    public Date getMessageTime() {
        return messageTime;
    }

    public String getContent() {
        return content;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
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

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setToList(String toList) {
        this.toList = toList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMessageStamp(Long messageStamp) {
        this.messageStamp = messageStamp;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public String toString() {
        // Prints every field through its getter, including the full content and file data, with
        // null fields shown as the word null.
        return "CropConversationMessage(id=" + this.getId() + ", cropId=" + this.getCropId() + ", sequence=" + this.getSequence() + ", messageType=" + this.getMessageType() + ", action=" + this.getAction() + ", from=" + this.getFrom() + ", fromUserType=" + this.getFromUserType() + ", fileId=" + this.getFileId() + ", fileUrl=" + this.getFileUrl() + ", serverId=" + this.getServerId() + ", fileInfo=" + this.getFileInfo() + ", fileMd5=" + this.getFileMd5() + ", toList=" + this.getToList() + ", roomId=" + this.getRoomId() + ", messageStamp=" + this.getMessageStamp() + ", messageTime=" + this.getMessageTime() + ", content=" + this.getContent() + ", conversationType=" + this.getConversationType() + ", conversationId=" + this.getConversationId() + ")";
    }
}
