/*
 * Lists one member under a role: a row id, the member's userId, name and avatar, and the roleId
 * the row belongs to. Each object holds one roleId, so a member with several roles appears as
 * several objects. Fields are set only through setters, and nothing checks them.
 */
package com.cyvedex.wxscrm.model.response;

/**
 * 角色下的成员
 */
public class SysRoleUserResponse {

    private String id;
    private String userId;
    private String name;
    private String avatar;
    private String roleId;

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

    public String getRoleId() {
        return roleId;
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

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
