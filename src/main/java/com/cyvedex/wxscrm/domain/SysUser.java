/*
 * Pairs a user id with an app id for scrm_sys_user and has no @Id field, so the pair is the only
 * identity the class carries. It implements Serializable directly, and toString prints both
 * values, with "null" for any that are unset.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_sys_user")
public class SysUser implements Serializable {
    private static final long serialVersionUID = -6452035060518385363L;

    private String userId;
    private String appId;

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "SysUser(userId=" + this.getUserId() + ", appId=" + this.getAppId() + ")";
    }
}
