/*
 * Describes one customer added through a channel QR code. It carries the customer's record id and
 * externalUserId, a name and avatar, the channel value, a member given by userId and userName, and
 * createTime. customerId and externalUserId are kept as separate strings, and nothing here links
 * them. Likewise, userId and userName are filled independently, so the caller has to keep each
 * pair consistent. getCreateTime returns the same mutable Date instance it holds.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

/**
 * 渠道活码添加的客户
 */
public class DynamicQrcodeCustomerListResponse {

    private String customerId;
    private String externalUserId;
    private String name;
    private String avatar;
    private String channel;
    private String userId;
    private String userName;
    private Date createTime;

    public String getCustomerId() {
        return customerId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
