/*
 * Holds one row of scrm_sell_qrcode: the id, an external user id and a user id, the QR code URL, a
 * state value, and the state, config and activity ids. Getters and setters only copy fields.
 * toString renders all eight fields through the getters and prints "null" for any that are unset,
 * while NON_NULL leaves unset fields out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_sell_qrcode")
public class SellQrcode extends BaseDomain {
    private static final long serialVersionUID = 1663939149910979996L;

    @Id
    private String id;
    private String externalUserId;
    private String userId;

    private String qrcodeUrl;
    /**
     * state is kept as free text next to its own stateId, and nothing in this class ties the two
     * together or checks either one.
     */
    private String state;

    private String stateId;
    private String configId;
    private String activityId;

    @Override
    public String getId() {
        return id;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getState() {
        return state;
    }

    public String getStateId() {
        return stateId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getActivityId() {
        return activityId;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public String toString() {
        return "SellQrcode(id=" + this.getId() + ", externalUserId=" + this.getExternalUserId() + ", userId=" + this.getUserId() + ", qrcodeUrl=" + this.getQrcodeUrl() + ", state=" + this.getState() + ", stateId=" + this.getStateId() + ", configId=" + this.getConfigId() + ", activityId=" + this.getActivityId() + ")";
    }
}
