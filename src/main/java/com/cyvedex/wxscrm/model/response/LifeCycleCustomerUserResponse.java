/*
 * Describes one customer row inside a life-cycle stage, with display fields, the last follow-up
 * time and the isNew flag. It implements HasCustomerId, so code written against that interface can
 * take these rows. The getter returns customerId as stored.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wx.mobile.interfaces.HasCustomerId;

import java.util.Date;

public class LifeCycleCustomerUserResponse implements HasCustomerId {

    private String customerId;

    private String name;

    private String avatar;

    private Integer gender;

    private String remark;

    /**
     * Passed through unchanged with no formatting here; it stays null if it is never set.
     */
    private Date lastFollowTime;

    // 查询日期范围内，是否转进来的
    private Boolean isNew;


    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public String getRemark() {
        return remark;
    }

    public Date getLastFollowTime() {
        return lastFollowTime;
    }

    /**
     * A boxed Boolean, so besides true and false it can be null when never set, and unboxing it
     * directly in a condition would then throw.
     */
    public Boolean getIsNew() {
        return isNew;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLastFollowTime(Date lastFollowTime) {
        this.lastFollowTime = lastFollowTime;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
}
