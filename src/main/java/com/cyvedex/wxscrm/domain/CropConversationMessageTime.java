/*
 * Mutable row of table crop_conversation_message_time keyed by a String id, holding one time per
 * user, user type, action and scope. The no-argument constructor leaves every field null for a
 * caller to fill; the three-argument one builds a complete external, receive, single row with a
 * fresh id.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import java.util.Date;
import java.util.UUID;

/**
 * The last time a user took part in a conversation, by user type, action and scope.
 */
@Table(name = "crop_conversation_message_time")
public class CropConversationMessageTime {

    @Id
    private String id;
    private String appId;
    private String userId;
    // "internal" / "external"
    private String userType;
    // "send" / "receive"
    private String action;
    // "single" / "group"
    private String scope;
    private Date time;

    public CropConversationMessageTime() {
    }

    /**
     * The time an external customer last received a single-chat message.
     */
    public CropConversationMessageTime(String userId, String appId, Date time) {
        // A random UUID with its hyphens removed gives a 32-character hex id, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.userId = userId;
        this.appId = appId;
        // The Date is stored as given, not copied, so the caller's Date and this row share one
        // object.
        this.time = time;
        this.userType = "external";
        this.action = "receive";
        this.scope = "single";
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getAction() {
        return action;
    }

    public String getScope() {
        return scope;
    }

    public Date getTime() {
        return time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
