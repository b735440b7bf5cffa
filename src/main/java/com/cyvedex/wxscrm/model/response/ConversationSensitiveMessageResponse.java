/*
 * Describes one message flagged for sensitive words, with its conversation, sender and receiver
 * details, message id, sequence, time and content. The matched words are kept as one string in
 * sensitiveWords, which is hidden from JSON. getSensitiveWordArray splits that string, and because
 * Jackson treats that getter as a property, the output carries a sensitiveWordArray field instead
 * of the raw string.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class ConversationSensitiveMessageResponse {

    private String conversationId;

    private String conversationName;

    private String fromUserId;

    private String fromUserAvatar;

    private String fromUserName;

    private String toUserId;

    private String toUserType;

    private String toUserAvatar;

    private String messageId;

    /**
     * Held as a Long object, so it stays null until it is set.
     */
    private Long sequence;

    private Date createTime;

    private String content;

    /**
     * Expected in a bracketed, comma-space separated form such as "[a, b]", which
     * getSensitiveWordArray relies on.
     */
    @JsonIgnore
    private String sensitiveWords;

    /**
     * Drops the first and last characters and splits the rest on ", ". For example, "[a, b]" gives
     * {"a", "b"} and "[a]" gives {"a"}. sensitiveWords must be non-null and at least two
     * characters long, and "[]" yields one empty string.
     */
    public String[] getSensitiveWordArray() {
        return sensitiveWords.substring(1, sensitiveWords.length() - 1).split(", ");
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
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

    public String getContent() {
        return content;
    }

    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

}
