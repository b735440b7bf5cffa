/*
 * Holds one flagged message row of scrm_crop_conversation_sensitive_message, recording a message
 * that matched sensitive words together with sender, receiver and conversation details. The
 * two-argument constructor builds a record straight from a CropConversationMessage: it makes a
 * fresh id, copies the conversation fields, content, sender, message id, sequence and time, then
 * stores the matched words. Conversation name, sender name and avatar, receiver fields and app id
 * are not set by that constructor and stay null until their setters are called.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.util.SequenceUtil;

import java.util.Date;

@Table(name = "scrm_crop_conversation_sensitive_message")
public class CropConversationSensitiveMessage {
    /**
     * ID
     */
    @Id
    private String id;
    /**
     * 会话ID
     */
    private String conversationId;
    /**
     * 会话类型
     */
    private String conversationType;
    /**
     * 会话名称
     */
    private String conversationName;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 发送者ID
     */
    private String fromUserId;
    /**
     * 发送者头像
     */
    private String fromUserAvatar;
    /**
     * 发送者类型
     */
    private String fromUserType;
    /**
     * 发送者姓名
     */
    private String fromUserName;
    /**
     * 接收者ID
     */
    private String toUserId;
    /**
     * 接收者类型
     */
    private String toUserType;
    /**
     * 接收者头像
     */
    private String toUserAvatar;
    /**
     * 消息ID
     */
    private String messageId;
    /**
     * 消息序号
     */
    private Long sequence;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 敏感词
     */
    private String sensitiveWords;
    /**
     * 应用ID
     */
    private String appId;

    /**
     * Leaves every field null; a record made this way is then filled in through the setters.
     */
    public CropConversationSensitiveMessage() {
    }

    /**
     * Takes the matched words as one string, so how several words are joined is up to the caller.
     * A null message throws a NullPointerException at the first getter call, before any field is
     * set except the new id.
     */
    public CropConversationSensitiveMessage(CropConversationMessage message, String sensitiveWords) {
        // A new UUID is made on each call, so building two records from the same message gives two
        // rows with different ids but the same messageId.
        this.id = SequenceUtil.createUuid();
        this.conversationId = message.getConversationId();
        this.conversationType = message.getConversationType();
        this.content = message.getContent();
        // The message's from field becomes fromUserId; the sender's name and avatar are not on the
        // message and so are left unset here.
        this.fromUserId = message.getFrom();
        this.fromUserType = message.getFromUserType();
        // The source message's own id goes into messageId, keeping a link back to the original
        // while id stays unique to this record.
        this.messageId = message.getId();
        this.sequence = message.getSequence();
        // createTime takes the message's time, not the moment the record is built, so it is null
        // when the message has no time.
        this.createTime = message.getMessageTime();
        this.sensitiveWords = sensitiveWords;
    }

    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getContent() {
        return content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getFromUserType() {
        return fromUserType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserType() {
        return toUserType;
    }

    public String getToUserAvatar() {
        return toUserAvatar;
    }

    public String getMessageId() {
        return messageId;
    }

    public Long getSequence() {
        return sequence;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public String getAppId() {
        return appId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserType(String fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserType(String toUserType) {
        this.toUserType = toUserType;
    }

    public void setToUserAvatar(String toUserAvatar) {
        this.toUserAvatar = toUserAvatar;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
