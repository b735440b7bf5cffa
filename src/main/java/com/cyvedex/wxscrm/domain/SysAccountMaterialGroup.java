/*
 * Records one link in sys_account_material_group between an account id and a material group id,
 * together with a parent group id and a type string. There is no logic beyond getters and setters.
 * toString prints the four fields but not the inherited BaseDomain ones, and NON_NULL drops null
 * fields from JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "sys_account_material_group")
public class SysAccountMaterialGroup extends BaseDomain{
    private static final long serialVersionUID = -7924117711533106912L;

    private String accountId;
    private String groupId;
    /**
     * Kept as its own column beside groupId; this class never checks it against any group record.
     */
    private String parentGroupId;
    private String type;

    public String getAccountId() {
        return accountId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    public String getType() {
        return type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setParentGroupId(String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SysAccountMaterialGroup(accountId=" + this.getAccountId() + ", groupId=" + this.getGroupId() + ", parentGroupId=" + this.getParentGroupId() + ", type=" + this.getType() + ")";
    }
}
