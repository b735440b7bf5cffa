/*
 * Carries the filters for a group-send message statistics query. It holds a message id, a group
 * owner, a send status and a list of sender user ids, all optional and stored exactly as set.
 * Jackson leaves out any null field when writing it.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupSendMessageStatsRequest implements Serializable {
    
    private static final long serialVersionUID = 4628783396793563522L;

    
    private String sendMessageId;
    
    
    private String groupOwner;
    
    
    /**
     * This is boxed, so null means no status was given, and unboxing it to int without a check
     * throws a NullPointerException.
     */
    private Integer sendStatus;
    
    
    /**
     * The field and both of its accessors use the spelling sendUserIdLisdt. Jackson takes the JSON
     * key from the accessors, so clients must send that exact name, and renaming them changes the
     * key.
     */
    private List<String> sendUserIdLisdt;
    
    
    public String getSendMessageId() {
        return sendMessageId;
    }
    
    
    public String getGroupOwner() {
        return groupOwner;
    }
    
    
    public Integer getSendStatus() {
        return sendStatus;
    }

    
    public List<String> getSendUserIdLisdt() {
        return sendUserIdLisdt;
    }
    
    
    public void setSendMessageId(String sendMessageId) {
        this.sendMessageId = sendMessageId;
    }
    
    
    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }
    
    
    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    
    public void setSendUserIdLisdt(List<String> sendUserIdLisdt) {
        this.sendUserIdLisdt = sendUserIdLisdt;
    }

    @Override
    public String toString() {
        // Prints all four fields through their getters, with nulls shown as "null".
        return "GroupSendMessageStatsRequest(sendMessageId=" + this.getSendMessageId() + ", groupOwner=" + this.getGroupOwner() + ", sendStatus=" + this.getSendStatus() + ", sendUserIdLisdt=" + this.getSendUserIdLisdt() + ")";
    }
}
