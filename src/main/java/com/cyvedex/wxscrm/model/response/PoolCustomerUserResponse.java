/*
 * Shows who claimed a pool customer: a name, avatar and position for display, and claimTime as a
 * Date. The row carries no id for the claimant or the customer, so it cannot be matched to either
 * on its own.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

/**
 * 公海客户的领取人
 */
public class PoolCustomerUserResponse {

    private String name;
    private String avatar;
    private String position;
    private Date claimTime;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public Date getClaimTime() {
        return claimTime;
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

    public void setClaimTime(Date claimTime) {
        this.claimTime = claimTime;
    }
}
