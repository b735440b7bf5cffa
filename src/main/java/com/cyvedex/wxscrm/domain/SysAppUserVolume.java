/*
 * Pairs an app id with a stored volume figure in scrm_app_user_volume, and carries a @Transient
 * connectedCount beside it for a caller to fill in. Both counts are nullable Integers, so an unset
 * value stays null rather than zero, and NON_NULL omits it from JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;

/**
 * 应用对应的接待量
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_app_user_volume")
public class SysAppUserVolume implements Serializable {
    private static final long serialVersionUID = -2359641079403813560L;

    private String appId;
    private Integer volume;
    /**
     * Nothing in this class compares connectedCount with volume.
     */
    @Transient
    private Integer connectedCount;

    public String getAppId() {
        return appId;
    }

    public Integer getVolume() {
        return volume;
    }

    public Integer getConnectedCount() {
        return connectedCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public void setConnectedCount(Integer connectedCount) {
        this.connectedCount = connectedCount;
    }

    @Override
    public String toString() {
        return "SysAppUserVolume(appId=" + this.getAppId() + ", volume=" + this.getVolume() + ", connectedCount=" + this.getConnectedCount() + ")";
    }
}
