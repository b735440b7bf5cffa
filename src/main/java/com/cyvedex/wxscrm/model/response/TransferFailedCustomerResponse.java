/*
 * Describes one customer whose handover to another member failed: the receiving member, the
 * customer's display data and the assignment time, each with a getter and setter. No JSON
 * inclusion rule is set on this class, so null fields follow the mapper's default handling.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

/**
 * 人工转接在职继承失败的客户信息
 */
public class TransferFailedCustomerResponse {

    /**
     * 接替成员userid
     */
    private String aimsUserId;
    /**
     * 客户名称
     */
    private String name;
    /**
     * 客户头像
     */
    private String avatar;
    /**
     * 失败的客户id
     */
    private String customerId;
    /**
     * 分配时间
     */
    private Date transferTime;
    /**
     * 接受成员名称
     */
    private String userName;

    /**
     * aimsUserId and userName are set independently, and nothing here keeps the member id and the
     * member name consistent with each other.
     */
    public String getAimsUserId() {
        return aimsUserId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it changes this object's
     * value.
     */
    public Date getTransferTime() {
        return transferTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setAimsUserId(String aimsUserId) {
        this.aimsUserId = aimsUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setTransferTime(Date transferTime) {
        this.transferTime = transferTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
