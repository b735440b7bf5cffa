/*
 * Pairs one role with a list of user responses for JSON output; Jackson leaves out either property
 * while it is null.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.authority.domain.SysRole;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SysRoleResponse implements Serializable {

    SysRole sysRole;

    /**
     * The setter keeps the caller's list reference, and an empty list is still written as an empty
     * array.
     */
    List<SysRoleUserResponse> users;

    public SysRole getSysRole() {
        return sysRole;
    }

    public List<SysRoleUserResponse> getUsers() {
        return users;
    }

    public void setSysRole(SysRole sysRole) {
        this.sysRole = sysRole;
    }

    public void setUsers(List<SysRoleUserResponse> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "SysRoleResponse(sysRole=" + this.getSysRole() + ", users=" + this.getUsers() + ")";
    }
}
