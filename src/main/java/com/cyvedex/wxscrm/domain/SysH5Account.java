/*
 * Maps one sys_h5_account row, linking a WeChat user id to a system account id under its own key.
 * It overrides the BaseDomain id accessors so that they use the @Id field declared here. toString
 * prints all three fields, and NON_NULL omits null ones from JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * scrm-h5端系统账号表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "sys_h5_account")
public class SysH5Account extends BaseDomain {
    private static final long serialVersionUID = 4498329080501731983L;

    /** pk */
    @Id
    private String id;

    /** 微信用户ID */
    private String wxUserId;

    /** 系统账号ID */
    private String accountId;

    @Override
    public String getId() {
        return id;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Overridden together with getId, so BaseDomain code writes the same field it reads.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "SysH5Account(id=" + this.getId() + ", wxUserId=" + this.getWxUserId() + ", accountId=" + this.getAccountId() + ")";
    }
}
