/*
 * Carries a role assignment: one roleId to give to every member id in userIds, where the list may
 * be null, empty or hold duplicates.
 */
package com.cyvedex.wxscrm.model.request;

import java.util.List;

/**
 * 给成员分配角色
 */
public class SysUserRoleRequest {

    private List<String> userIds;
    private String roleId;

    public List<String> getUserIds() {
        return userIds;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
