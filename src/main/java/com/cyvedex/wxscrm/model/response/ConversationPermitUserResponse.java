/*
 * Carries one internal member for the conversation-archive screens as a plain bean: a row id, the
 * member's userId, and name, avatar and position for display. There is only the default
 * constructor and no checks, so every field starts null and stays null until its setter is called.
 */
package com.cyvedex.wxscrm.model.response;

/**
 * 会话存档可用的内部成员
 */
public class ConversationPermitUserResponse {

    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String position;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
