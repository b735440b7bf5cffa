/*
 * Carries an account id and a list of group ids as a serializable request. Both are optional, are
 * stored as given, and are left out of JSON when null.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaterialSysGroupRequest implements Serializable {

    private static final long serialVersionUID = 109526542182237155L;
    
    private String accountId;
    /**
     * The setter stores the list by reference and the getter returns it unchanged, so the caller
     * and this object share one list.
     */
    private List<String> groupIds;

    public String getAccountId() {
        return this.accountId;
    }

    public List<String> getGroupIds() {
        return this.groupIds;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public String toString() {
        // Prints both fields through their getters.
        return "MaterialSysGroupRequest(accountId=" + this.getAccountId() + ", groupIds=" + this.getGroupIds() + ")";
    }
}
